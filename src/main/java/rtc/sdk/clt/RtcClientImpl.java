/*
 * Implements the client side of the RTC SDK. initialize fetches the server address over HTTP on a
 * background thread and, when the reply's code is "0", binds SdkService. The binder that arrives
 * through mConnection marks the client as initialized and is reported to the listener as
 * onInit(0). createDevice works only after that, and it applies video attributes through
 * setVideoAttr: that method picks a size by terminal type, times a CPU benchmark once, checks a
 * device table and the core count and frequency, then may lower the size or frame rate before
 * sending JSON to JniLib.OptVal. Codec, logging and speaker settings are also pushed as JSON
 * options or AudioManager calls, chosen per device build.
 */
package rtc.sdk.clt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import jni.http.HttpManager;
import jni.http.HttpResult;
import jni.sip.JniLib;
import jni.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;
import rtc.sdk.common.UuID;
import rtc.sdk.iface.ClientListener;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;
import rtc.sdk.impl.SdkService;

/**
 * implement RTC client sdk
 *
 */
public class RtcClientImpl implements RtcClient
{
	private static final String TAG = "RtcClientImpl";

	/**
	 * Context given to initialize, needed later by release to unbind; release sets it back to
	 * null.
	 */
	Context mCtx = null;
	/**
	 * Binder delivered by onServiceConnected; a non-null value is what isInitialized reports as
	 * ready.
	 */
	IBinder mSvr = null;

	ClientListener mListener;
	
	/**
	 * The width, height and frameRate fields are written by setVideoAttr and read again by
	 * DowngradeVideoFramerate to rebuild the attribute string.
	 */
	int width;
	int height;
	int frameRate;
	/**
	 * Sum of elapsed milliseconds over all benchmark runs, compared with the 450, 500 and 550
	 * thresholds; for example, ten runs of 48 ms give 480.
	 */
	int diff_ms = 0;
	/**
	 * Count of finished benchmark runs; setVideoAttr polls it until it reaches 10 and resets it to
	 * 0 at the end.
	 */
	int test_num = 0;
	/**
	 * Set after the first setVideoAttr call, so the benchmark and the first manufacturer check run
	 * only once per instance.
	 */
	boolean cpuEvaluated = false;

	/**
	 * Receives the outcome of the bindService call made by initialize's background thread.
	 */
	ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			mSvr = service;

			if(mListener != null)
				mListener.onInit(0); // succ
		}

		// The listener gets onInit(-1) while mSvr is still set, and the binder is cleared only
		// after that callback returns.
		public void onServiceDisconnected(ComponentName className) 
		{
			if(mListener != null)
				mListener.onInit(-1);

			mSvr = null; // fail
		}
	};

	/**
	 * Returns 0 at once; the real outcome arrives later through onInit: 0 on connect, the server's
	 * non-zero code, -1 for an unparsable reply, or the HTTP status when the body is null or
	 * empty.
	 */
	@Override
	public int initialize(Context inContext, ClientListener inListener) 
	{
		mCtx = inContext;
		mListener = inListener;

		final Context contenxt = inContext;
		// The terminal serial is stored in shared RtcConst state before the address request runs.
		RtcConst.userTerminalSN = UuID.getInstance().getUDID(inContext);
		Utils.PrintLog(Log.WARN, TAG, "initialize userTerminalSN:"+RtcConst.userTerminalSN);

		// The HTTP lookup runs on its own thread, so onInit for the failure cases is called on
		// that thread.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				HttpResult ret = HttpManager.getInstance().getServerAddress();
				Utils.PrintLog(Log.WARN, TAG, "getServerAddress status:"+ret.getStatus());
				String params = (String) ret.getObject();
				if(params != null && !params.equals("")) {
					try {
						JSONObject jsonrsp = new JSONObject(params);
						// getString throws JSONException when "code" or "reason" is missing, which
						// lands in the catch and reports -1.
						String code = jsonrsp.getString("code");
						String reason = jsonrsp.getString("reason");
						Utils.PrintLog(Log.WARN, TAG, "getServerAddress code:"+code+" reason:"+reason);
						if (code.equals("0")) {
							// Binding uses the final copy of the context so the anonymous thread
							// can reach it.
							Intent intent=new Intent(contenxt,SdkService.class);
							contenxt.bindService(intent,
									mConnection, Context.BIND_AUTO_CREATE);
						}else{
							if (mListener != null)
								mListener.onInit(Integer.parseInt(code));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mListener != null)
							mListener.onInit(-1);
					}
				} else {
					if (mListener != null)
						mListener.onInit(ret.getStatus());
				}
			}
		};
		thread.start();
		return 0;
	}

	@Override
	public boolean isInitialized() 
	{
		return mSvr != null;
	}

	@Override
	public DeviceImpl createDevice(String parameters, DeviceListener inListener) 
	{
		// Returns null before the service is bound, or when DeviceImpl.init returns anything other
		// than 1.
		DeviceImpl acc;
		if(!isInitialized())
		{
			acc = null;
		}
		else
		{
			acc = new DeviceImpl();
			int ret = acc.init(parameters, inListener);
			// Video attributes are pushed after the device init call and before its result is
			// checked, so they are sent even when init fails.
			setVideoAttr(RtcConst.Video_Resolution);
			if(ret != 1)
				acc = null;
		}
		return acc;
	}

	@Override
	public void release() 
	{
		// Unbinding is attempted only once a binder has arrived. Clearing mListener stops any
		// later onServiceDisconnected callback from reaching the caller.
		if(isInitialized())
			mCtx.unbindService(mConnection);

		mCtx = null;
		mListener = null;
	}

	@Override
	public void enableLog(String sFile)
	{
		try
		{
			JSONObject opt = new JSONObject();
			// A null or empty path sends enable 0; any other path sends enable 1 plus the file
			// name, all under option id 100.
			if(sFile == null || sFile.isEmpty())
				opt.put("enable", 0);
			else
			{
				opt.put("enable", 1);
				opt.put("file", sFile);
			}

			JniLib.OptVal(100, opt.toString());

		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	// times a fixed floating-point workload to rate the CPU
	synchronized public void estimateCPUCapbility() {
		long t = System.currentTimeMillis();
		double a = 1.1;
		// Each call runs a fixed loop of one million multiply-add steps. Because the method is
		// synchronized, the ten threads started by setVideoAttr run it one after another, so
		// diff_ms adds up ten serial timings.
		for (int i = 0; i < 1000000; i++) {
			a = (a*1.01 + 1.02)/2;
		}
		// The loop result is printed through b, so the computed value is consumed.
		double b = a + 1;
		diff_ms += (int) (System.currentTimeMillis() - t);
		test_num ++;
		Utils.PrintLog(Log.WARN, TAG, "dev1 debug: estimateCPUCapbility " + diff_ms + b);
	}

	@Override
	public void setVideoAttr(int w_h) {
		// the requested resolution is ignored; 4CIF is always used
		RtcConst.Video_Resolution = 2;
		// Because case 2 is always taken here, a phone terminal gets width 576 and height 704, and
		// any other terminal type gets 704 by 576.
		switch (RtcConst.Video_Resolution) {
		case 1:
			if(RtcConst.UEType_Current.equals(RtcConst.UEType_Phone)){
				width = 144;
				height = 176;
			} else {
				width = 176;
				height = 144;
			}
			break;
		case 2:
			if(RtcConst.UEType_Current.equals(RtcConst.UEType_Phone)) {
				width = 576;
				height = 704;
			} else {
				width = 704;
				height = 576;
			}
			break;
		default:
			if(RtcConst.UEType_Current.equals(RtcConst.UEType_Phone)){
				width = 288;
				height = 352;
			} else {
				width = 352;
				height = 288;
			}
			break;
		}
		// The frame rate starts at 15 and changes only if DowngradeVideoFramerate later rebuilds
		// the string.
		frameRate = 15;

		Utils.PrintLog(Log.WARN, TAG + " ", "dev1 debug: RtcConst.UEType_Current="+RtcConst.UEType_Current+" width=" + width + " height=" + height + " frameRate=" + frameRate);
		String attr;
		try {
			// With the 4CIF defaults this builds {"w":704,"h":576,"f":15,"nack":1}. The converters
			// below rewrite it by matching the ":704"-style substrings.
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("w", width);
			jsonobj.put("h", height);
			jsonobj.put("f", frameRate);
			jsonobj.put("nack", 1);
			attr = jsonobj.toString();


		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// On the first call, ten benchmark threads start, and this thread then sleeps in 100 ms
		// steps until all ten have counted in.
		if (!cpuEvaluated) {
			diff_ms = 0;
			for (int i = 0; i < 10; i++) {
				new Thread() {
					public void run() {
						super.run();
						estimateCPUCapbility();
					}
				}.start();
			}

			while (test_num < 10) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt abandons the whole call, so no attributes are sent and
					// cpuEvaluated stays false.
					return;
				}
			}

			attr = capbilityVerifyForManufacturer(attr);

			Utils.PrintLog(Log.WARN, TAG + " ", "dev1 debug: diff_ms =" + diff_ms);
		}
		cpuEvaluated = true;

		// 405504 is 704*576, so this branch covers 4CIF and larger. A listed or fast device keeps
		// 4CIF, and only strictly larger sizes are cut down to it.
		if (width*height >= 405504) {
			boolean bSupport = is4CIFSupported();
			Utils.PrintLog(Log.WARN, TAG + " ", "dev2 debug: bSupport=" + bSupport);
			if (bSupport && width*height > 405504) {
				attr = convertVideoAttrFromHiTo4Cif(attr);
			} else if (!bSupport) {
		   		if (diff_ms > 450) {
		   			attr = DowngradeVideoFramerate(attr, diff_ms);
		   		} 
	        	attr = convertVideoAttrFromHiToCif(attr);
			}
		} else {
		   	// Below 4CIF, the frame rate is lowered only above QCIF's 176*144 = 25344 pixels, so
		   	// QCIF always keeps 15 fps.
		   	if (diff_ms > 450 && width*height > 176*144){
		   		attr = DowngradeVideoFramerate(attr, diff_ms);
		   	} 
		}

		attr = capbilityVerifyForManufacturer(attr);
        // Option id 1002 receives the final video attribute string.
        JniLib.OptVal(1002, attr);
        
        test_num=0;
	}

	/**
	 * Rebuilds the string from the width and height fields, so the contents of attr are not read.
	 * Above 550 ms it uses 3 fps, above 500 it uses 5, and otherwise 8; callers pass only values
	 * above 450, so 451 to 500 gives 8.
	 */
	private String DowngradeVideoFramerate(String attr, int diff_ms) {
		String s; 
    	if (diff_ms > 550) {
            s = "{\"w\":" + width + ",\"h\":" + height + ",\"f\":3,\"nack\":1}";
        } else if (diff_ms > 500) {
            s = "{\"w\":" + width + ",\"h\":" + height + ",\"f\":5,\"nack\":1}";
        } else {
            s = "{\"w\":" + width + ",\"h\":" + height + ",\"f\":8,\"nack\":1}";
        }
        Utils.PrintLog(Log.WARN, TAG, "dev1 debug: attr "+ s);
        return s;
	}
	
	/**
	 * Pattern.matches needs the whole name to match, so only "cpu" plus exactly one digit counts,
	 * and entries such as cpufreq are excluded.
	 */
	class CpuFilter implements FileFilter {
	    @Override
	    public boolean accept(File pathname) {
	        if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	            return true;
	        }
	        return false;
	    }      
	}

	/**
	 * Counts the per-core directories under the sysfs CPU folder. Any exception, including the
	 * NullPointerException thrown when listFiles returns null, falls back to 1.
	 */
	private int getNumCores() {
	    int cpuCount;
		try{
	        File dir = new File("/sys/devices/system/cpu/");
	        File[] files = dir.listFiles(new CpuFilter());
	        Log.d(TAG, "CPU Count: "+files.length);
	        cpuCount = files.length;
	    }catch(Exception e) {
	        Log.d(TAG, "CPU Count: Failed.");
	        e.printStackTrace();
	        cpuCount = 1;
	    }
	    return cpuCount;
	}

	/**
	 * Returns the trimmed first line of cpu0's current scaling frequency, or "N/A" when the file
	 * is missing or unreadable.
	 */
	public static String getCurCpuFreq() {
	    String result = "N/A";
	    try {
	        FileReader fr = new FileReader(
	        			     "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
	        BufferedReader br = new BufferedReader(fr);
	        String text = br.readLine();
	        result = text.trim();
	        br.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    Log.d(TAG, "CPU Cur Frep: "+result);
	    return result;
	}

	/**
	 * Splits the first line of /proc/cpuinfo at the first colon followed by whitespace and returns
	 * the right-hand part. "Processor\t: ARMv7 rev 0" yields "ARMv7 rev 0", and an I/O failure
	 * yields null.
	 */
	public static String getCpuName() {
        try {
        FileReader fr = new FileReader("/proc/cpuinfo");
        BufferedReader br = new BufferedReader(fr);
        String text = br.readLine();
        String[] array = text.split(":\\s+", 2);
        for (int i = 0; i < array.length; i++) {
        }
        br.close();
        Log.d(TAG, "CPU Name: "+array[1]);
		return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * Reads cpu0's maximum frequency, in kHz, through a cat child process. It returns 0 when the
	 * read fails or the line does not parse; Long.parseLong also throws NumberFormatException for
	 * a null line.
	 */
	public static long getCpuFrequence() {
		java.lang.Process process;
		BufferedReader reader;
		String line;
		long result;
		try {        
			String[] args = {"/system/bin/cat",
			                 "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};        
			ProcessBuilder cmd = new ProcessBuilder(args);
			process = cmd.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = reader.readLine();
			Log.d(TAG, "CPU Max Frep: "+line);
			return result = Long.parseLong(line);
		} catch (IOException ex) {        
			ex.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return result = 0;
	}

	@Override
	public boolean isHighResolutionSupported() {
		return is4CIFSupported();
	}

	private boolean is720PSupported() {
		// Case-insensitive comparison of the shared RtcConst.VideoResolution setting with "720P".
		return RtcConst.VideoResolution.equalsIgnoreCase("720P");
	}
	
	/**
	 * Rows of sDevicesOf4CIF are read as [manufacturer, model] pairs and compared with the trimmed
	 * build values, ignoring case.
	 */
	private boolean isHWCodecSupported() {
	        
        Utils.PrintLog(Log.WARN, TAG, "MANUFACTURER is " + Build.MANUFACTURER + "!!! DEVICE is " + Build.MODEL +" !!! " + RtcConst.sDevicesOf4CIF.length); 
        String sManufacturerName = Build.MANUFACTURER;
        String sDeviceName = Build.MODEL;
        sManufacturerName = sManufacturerName.trim();
        sDeviceName = sDeviceName.trim();
        int i;
        for (i = 0; i < RtcConst.sDevicesOf4CIF.length; i++) {
        	if (sManufacturerName.equalsIgnoreCase(RtcConst.sDevicesOf4CIF[i][0]) 
        			&& sDeviceName.equalsIgnoreCase(RtcConst.sDevicesOf4CIF[i][1])){
        		return true;
        	}
        }
        return false;
	}
	
	/**
	 * A table match returns true at once. Otherwise the device passes with at least 4 cores above
	 * 1500000 kHz or at least 8 cores above 1200000 kHz; 4 cores at exactly 1500000 fail, and 8 at
	 * 1300000 pass.
	 */
	private boolean is4CIFSupported() {

        Utils.PrintLog(Log.WARN, TAG, "MANUFACTURER is " + Build.MANUFACTURER + "!!! DEVICE is " + Build.MODEL +" !!! " + RtcConst.sDevicesOf4CIF.length); 
        
		String sManufacturerName = Build.MANUFACTURER;
        String sDeviceName = Build.MODEL;
        sManufacturerName = sManufacturerName.trim();
        sDeviceName = sDeviceName.trim();
        int i;
        for (i = 0; i < RtcConst.sDevicesOf4CIF.length; i++) {
        	if (sManufacturerName.equalsIgnoreCase(RtcConst.sDevicesOf4CIF[i][0]) 
        			&& sDeviceName.equalsIgnoreCase(RtcConst.sDevicesOf4CIF[i][1])) {
        		return true;
        	}
        }
        
        int numCore = getNumCores();
        long cpuFreq = getCpuFrequence();
        // The CPU name is only logged and plays no part in the decision.
        String cpuName = getCpuName();
        Utils.PrintLog(Log.WARN, TAG, " numCore is " + numCore + " cpuFreq is " + cpuFreq + " cpuName is "+ cpuName); 
        if (((numCore >=4) && (cpuFreq > 1500000)) || ((numCore >= 8) && (cpuFreq > 1200000))) {
        	return true;
        }
        
        return false;
	}

	/**
	 * Only one exact manufacturer and device pair is remapped to the VGA-family sizes; every other
	 * device gets attr back unchanged.
	 */
	private String capbilityVerifyForManufacturer(String attr) {
		if (android.os.Build.MANUFACTURER.equals("TP-LINK") &&
			android.os.Build.DEVICE.equals("rk30sdk")) {
			attr = convertVideoAttrToVga(attr);
		}
		
		return attr;
	}

	/**
	 * Pure text substitution: a branch fires only when both of its ":number" substrings appear,
	 * and branches are tried in order. A 1920x1080 string has no ":720", so it skips the second
	 * branch and is rewritten by the fourth to 352x288.
	 */
	private String convertVideoAttrFromHiToCif(String attr) {
		String s;
		s = attr;
		
		if (s.contains(":704") && s.contains(":576") ) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 4cif to cif");
			s= s.replace(":704", ":352").
				replace(":576", ":288");
		} else if (s.contains(":1080") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 720p to cif");
			s= s.replace(":1080", ":352").
				replace(":720", ":288");
		} else if (s.contains(":1280") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 720p to cif");
			s= s.replace(":1280", ":352").
				replace(":720", ":288");
		} else if (s.contains(":1920") && s.contains(":1080")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 1080p to cif");
			s= s.replace(":1920", ":352").
				replace(":1080", ":288");
		} 
		return s;
	}
	
	/**
	 * Same substitution scheme as the CIF converter, but the target is 704x576; a string already
	 * at 4CIF matches no branch and is returned as is.
	 */
	private String convertVideoAttrFromHiTo4Cif(String attr) {
		String s;
		s = attr;	
		
		if (s.contains(":1080") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 720p to cif");
			s= s.replace(":1080", ":704").
				replace(":720", ":576");
		} else if (s.contains(":1280") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 720p to cif");
			s= s.replace(":1280", ":704").
				replace(":720", ":576");
		} else if (s.contains(":1920") && s.contains(":1080")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from 1080p to cif");
			s= s.replace(":1920", ":704").
				replace(":1080", ":576");
		} 
		return s;
		
	}
	
	/**
	 * The swapped phone layout survives the rewrite: {"w":576,"h":704} contains both substrings
	 * and becomes {"w":480,"h":640}.
	 */
	private String convertVideoAttrToVga(String attr) {
		String s;
		s = attr;
		
		if (s.contains(":176") && s.contains(":144") ) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from cif to 240*160");
			s= s.replace(":176", ":240").
				replace(":144", ":160");
		} else if (s.contains(":352") && s.contains(":288") ) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from cif to QVGA");
			s= s.replace(":352", ":320").
				replace(":288", ":240");
		} else if (s.contains(":704") && s.contains(":576") ) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from cif to 640*480");
			s= s.replace(":704", ":640").
				replace(":576", ":480");
		} else if (s.contains(":1080") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from cif to 1024*768");
			s= s.replace(":1080", ":1024").
				replace(":720", ":768");
		} else if (s.contains(":1280") && s.contains(":720")) {
			Utils.PrintLog(Log.WARN, TAG, "convert video attr from cif to 1024*768");
			s= s.replace(":1280", ":1024").
				replace(":720", ":768");
		} 
		return s;
		
	}

	/**
	 * Builds an audio codec descriptor with a name, a payload type and an enable value, or returns
	 * null if JSON building fails. The other set* helpers below follow the same shape.
	 */
	private String setOPUS(int enable) {
		String attr;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", "OPUS");
			jsonobj.put("pt", 120);
			jsonobj.put("enable", enable);
			attr = jsonobj.toString();
			return attr;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private String setILBC(int enable) {
		String attr;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", "iLBC");
			jsonobj.put("pt", 97);
			jsonobj.put("enable", enable);
			attr = jsonobj.toString();
			return attr;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String setISAC(int enable) {
		String attr;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", "ISAC");
			jsonobj.put("pt", 108);
			jsonobj.put("enable", enable);
			attr = jsonobj.toString();
			return attr;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setAudioCodec(int codec) {
		// Option id 1000 first receives the baseline: iLBC on, iSAC off and OPUS on. Then a second
		// message with enable 3 goes to the chosen codec: 1 selects iLBC, and any other value
		// selects OPUS.
		JniLib.OptVal(1000, setILBC(1));
		JniLib.OptVal(1000, setISAC(0));
        JniLib.OptVal(1000, setOPUS(1));

		switch (codec) {
		case 1:
			JniLib.OptVal(1000, setILBC(3));
			break;
		default:
			JniLib.OptVal(1000, setOPUS(3));
			break;
		}
	}
	
	private String setH264(int enable) {
		String attr;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", "H264");
			jsonobj.put("pt", 102);
			jsonobj.put("enable", enable);
			attr = jsonobj.toString();
			return attr;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private String setVp8(int enable) {
		String attr;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", "VP8");
			// Payload type 120 is also used by OPUS, but the two descriptors go to different
			// option ids, 1000 for audio and 1001 for video.
			jsonobj.put("pt", 120);
			jsonobj.put("enable", enable);
			attr = jsonobj.toString();
			return attr;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setVideoCodec(int codec) {
		// Codec 1 enables VP8 and sends H264 with value 3; any other value does the reverse.
		if (codec == 1) {
			 JniLib.OptVal(1001, setVp8(1));
			 JniLib.OptVal(1001, setH264(3));
		} else {
			JniLib.OptVal(1001, setH264(1));
			JniLib.OptVal(1001, setVp8(3));
		}
	}

	private boolean isCompatible(int apiLevel) {
	    return android.os.Build.VERSION.SDK_INT >= apiLevel;
	}
	
	/**
	 * True for a few listed product and device names, for any device name starting with "GT-S",
	 * and for platform API levels below 4.
	 */
	private boolean shouldUseRoutingApi(){
		  Utils.PrintLog(Log.WARN, "RtcCall", "Current device "+Build.BRAND+" - "+Build.DEVICE);
	      return 
	        Build.PRODUCT.equalsIgnoreCase("htc_supersonic") ||
	        Build.DEVICE.equalsIgnoreCase("joe") ||
	        Build.DEVICE.equalsIgnoreCase("hwC8813Q") ||
	        Build.DEVICE.toUpperCase().startsWith("GT-S") ||
	        !isCompatible(4);
	}	

	@Override
	public int enableSpeaker(AudioManager mAudioManager, Boolean isSpeakerOn) {
		// Devices chosen by shouldUseRoutingApi use the older setRouting call. All others fall
		// through brand and fingerprint tests, which are checked top to bottom with contains, and
		// the first match wins. The method always returns 0.
		if(shouldUseRoutingApi()){
			Utils.PrintLog(Log.WARN, "RtcCall", "Use route api to enable/disable speaker");
			mAudioManager.setRouting(AudioManager.MODE_IN_CALL,
					isSpeakerOn ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
		}else if (Build.BRAND.equals("Samsung")){// Samsung phones
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}	
		}else if (Build.FINGERPRINT.contains("Huawei/D2-2010")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		}else if (Build.FINGERPRINT.contains("Huawei/P7-L09")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		}else if (Build.FINGERPRINT.contains("Huawei/P6-C00")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("Xiaomi/mione_plus")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("Huawei/C8815")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("Huawei/C8813")) {
			// This entry sets the mode first in both directions.
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}
		} else if (Build.FINGERPRINT.contains("htc_europe/shooteru")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("lge/b1w_open_tw")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("MOTO/XT882_CT")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("motorola/XT928_ct_cn")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} else if (Build.FINGERPRINT.contains("Xiaomi/aries")) {
			// These entries use MODE_NORMAL while the speaker is on and MODE_IN_COMMUNICATION when
			// it is off.
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}
		} else if (Build.FINGERPRINT.contains("Xiaomi/cancro")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}
		} else if (Build.FINGERPRINT.contains("Xiaomi/cancro_wc_lte")) {
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}
		} else {
			// Unmatched devices use MODE_IN_CALL, set before turning the speaker on and after
			// turning it off.
			if(isSpeakerOn){ // If loud speaker
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
			}else{
				mAudioManager.setSpeakerphoneOn(isSpeakerOn);
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
		 
		return 0;
	}
}
