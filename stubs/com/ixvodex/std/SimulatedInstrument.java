/*
 * Stand-in for the video test-pattern generator, which is a device: a simulated unit, in-process,
 * that keeps its state in memory and answers the commands of its text language that Image Control
 * sends.
 */
package com.ixvodex.std;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulatedInstrument implements RemoteInstrument {
	private static final String IMAGE_PATH = "/Cache0/Images";
	/** Each image with its parameters and their defaults. */
	private static final String[][] IMAGES = {
		{ "Ramp12", "SLVL", "0" },
		{ "RampDif", "CLR1", "4095, 4095, 4095", "CLR2", "0, 0, 0", "NBITS", "8" },
		{ "Checkers", "CLR1", "4095, 4095, 4095", "CLR2", "0, 0, 0", "CHECKW", "16", "CHECKH", "16" },
		{ "ContBars", "CLR1", "0, 0, 0", "CLR2", "4095, 4095, 4095", "NBARS", "8" },
	};
	/** The video interface settings, which FMTU applies. */
	private static final List<String> SETTINGS = Arrays.asList("XVSI", "PELD", "DVQM", "DVST", "DVSM", "NBPC", "GAMC");
	private static final String FORMAT_NAME = "1080p60";
	private static final int HRES = 1920, VRES = 1080;

	private String m_model;
	private Connection m_connection;
	private Map<String, Map<String, String>> m_params = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, String>> m_saved = new HashMap<String, Map<String, String>>();
	private Map<String, Integer> m_pending = new HashMap<String, Integer>();
	private Map<String, Integer> m_applied = new HashMap<String, Integer>();
	private String m_path = "/";
	private String m_image = null;

	public SimulatedInstrument(String model) {
		m_model = model;
		m_connection = new Connection("Simulated " + model);
		for (String[] image : IMAGES)
			m_params.put(image[0], defaults(image[0]));
		// The settings at power-up, in the order of SETTINGS: video input 0, RGB, 8 bits.
		int[] values = { 0, 8, 0, 10, 0, 8, 0 };
		for (int i = 0; i < values.length; i++)
			m_applied.put(SETTINGS.get(i), values[i]);
		m_pending.putAll(m_applied);
	}

	public boolean isConnected() {
		return true;
	}

	public Connection getConnection() {
		return m_connection;
	}

	/**
	 * Runs the ';'-separated commands of the line in order. The reply joins what the queries
	 * return; the first command that fails ends the line with an error reply.
	 */
	public InstrumentResponse sendCmd(String cmd) {
		StringBuilder reply = new StringBuilder();
		try {
			for (String part : cmd.split(";")) {
				String answer = execute(part.trim());
				if (answer != null)
					reply.append(reply.length() == 0 ? "" : ";").append(answer);
			}
		} catch (IllegalArgumentException e) {
			return new InstrumentResponse(e.getMessage(), true);
		}
		return new InstrumentResponse(reply.toString(), false);
	}

	private String execute(String command) {
		String[] words = command.split(" ", 2);
		String header = words[0].toUpperCase();
		String args = words.length > 1 ? words[1].trim() : "";
		switch (header) {
		case "*IDN?": return "Simulator," + m_model + ",0001,1.0";
		case "*OPC?": return "1";
		case "IMGP": m_path = args; return null;
		case "IMGL":
			if (!m_path.equals(IMAGE_PATH) || !m_params.containsKey(args))
				throw new IllegalArgumentException("Image not found: " + m_path + "/" + args);
			m_image = args;
			return null;
		case "ISUB": number(args); return null;
		case "IMGU":
			if (m_image == null)
				throw new IllegalArgumentException("No image loaded");
			return null;
		case "XIMG:PARM?": {
			String[] a = args.split(" ");
			return parameter(a).get(a[1]);
		}
		case "XIMG:PARM": {
			String[] a = args.split(" ", 3);
			Map<String, String> params = parameter(a);
			params.put(a[1], value(a.length > 2 ? a[2] : "", params.get(a[1]).contains(",") ? 3 : 1));
			return null;
		}
		case "XIMG:PRMS": m_saved.put(args, new HashMap<String, String>(params(args))); return null;
		case "XIMG:PRML": {
			Map<String, String> params = params(args);
			if (!m_saved.containsKey(args))
				throw new IllegalArgumentException("No saved parameters for " + args);
			params.putAll(m_saved.get(args));
			return null;
		}
		case "XIMG:PRMN": params(args).putAll(defaults(args)); return null;
		case "FMTU": m_applied.putAll(m_pending); return null;
		case "FMTU?": return FORMAT_NAME;
		case "HRES?": return Integer.toString(HRES);
		case "VRES?": return Integer.toString(VRES);
		}
		String name = header.endsWith("?") ? header.substring(0, header.length() - 1) : header;
		if (!SETTINGS.contains(name))
			throw new IllegalArgumentException("Undefined command: " + header);
		if (header.endsWith("?"))
			return m_applied.get(name).toString();
		m_pending.put(name, number(args));
		return null;
	}

	private static Map<String, String> defaults(String image) {
		Map<String, String> params = new HashMap<String, String>();
		for (String[] row : IMAGES) {
			for (int i = 1; row[0].equals(image) && i < row.length; i += 2)
				params.put(row[i], row[i + 1]);
		}
		return params;
	}

	private Map<String, String> params(String image) {
		if (!m_params.containsKey(image))
			throw new IllegalArgumentException("Image not found: " + image);
		return m_params.get(image);
	}

	/** The parameters of the image a[0], once they are known to hold the parameter a[1]. */
	private Map<String, String> parameter(String[] a) {
		Map<String, String> params = params(a[0]);
		if (a.length < 2 || !params.containsKey(a[1]))
			throw new IllegalArgumentException("Parameter not found: " + a[0] + (a.length < 2 ? "" : " " + a[1]));
		return params;
	}

	/** A value of count whole numbers, written back separated by ", ". */
	private static String value(String text, int count) {
		String[] parts = text.split(",");
		if (parts.length != count)
			throw new IllegalArgumentException("Wrong value: " + text);
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
			sb.append(sb.length() == 0 ? "" : ", ").append(number(part.trim()));
		return sb.toString();
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a number: " + text);
		}
	}
}
