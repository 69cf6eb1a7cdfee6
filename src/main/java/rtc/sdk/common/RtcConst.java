package rtc.sdk.common;

/**
 * Settings of the SDK that the client reads and sets.
 */
public class RtcConst {
	/** This terminal's id, set by RtcClient.initialize. */
	public static String userTerminalSN = "";

	/**
	 * Default of UEType_Current. All fields here are mutable statics shared by the whole process.
	 */
	public static final String UEType_Phone = "phone";
	/** The kind of terminal: a phone takes its video upright (height above width). */
	public static String UEType_Current = UEType_Phone;

	/** 1 QCIF, 2 4CIF, other CIF. */
	public static int Video_Resolution = 2;
	/** "720P" when the terminal may send 720p. */
	public static String VideoResolution = "4CIF";

	/** Manufacturer and model pairs known to encode 4CIF; others are judged by cores and frequency. */
	public static String[][] sDevicesOf4CIF = {};
}
