/*
 * Wraps one native call whose id is held in mObjID. One constructor binds an id that already
 * exists, and the other places an outgoing invite and records its URI, info and media type. Each
 * control method passes mObjID to its matching native and returns -1 when isValid() fails. hangup,
 * onClose and onFail detach the id. info() turns the stored fields into JSON.
 */
package jni.sip;

import org.json.JSONException;
import org.json.JSONObject;

public class Call extends JniObj
{
	public final static int CT_Null=0;
	public final static int CT_Audio = 1;
	public final static int CT_Video = 2;
	/**
	 * Media types are bit flags, so audio plus video is 1 | 2 = 3.
	 */
	public final static int CT_AudioVideo = CT_Audio | CT_Video;
	
	public String mRemoteUri;
	public String mCallInfo;
	public int mCallType = 0;
	
	/**
	 * 1 when built by the invite constructor, 2 when a valid id was bound, 0 otherwise.
	 */
	int mDir = 0;

	static{
		JniLib.LoadNatives(Call.class, 1002);
	}
	
	//new a call object with id
	public Call(int callID) {
		mObjID = callID;
		// Bind runs only for a valid id; otherwise mDir stays 0.
		if( isValid() ) {
			Bind(mObjID);
			mDir = 2;
		}
	}
	
	//new a call
	public Call(int nAccID, String strRemoteUri, String strCallInfo, int nCallType) {
		mDir = 1;
		mCallType = nCallType;
		mRemoteUri = strRemoteUri;
		mCallInfo = strCallInfo;
		// Invite's result becomes the call id; the isValid() result on the next line is discarded.
		mObjID = Invite(nAccID, strRemoteUri, strCallInfo, nCallType);
		isValid();
	}
	
	/**
	 * Short keys id, uri, ci, t and dir; returns null if building the JSON throws.
	 */
	public JSONObject info() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", getObjID());
			obj.put("uri", mRemoteUri);
			obj.put("ci", mCallInfo);
			obj.put("t", mCallType);
			obj.put("dir", mDir);
			
			return obj;
		}catch(JSONException e ) {
			e.printStackTrace();
			return null;
		}
	}
	///////////////////////////////////////////////////////
	public int accept(int nCallType) {
		int r = -1;
		if( isValid() ) {
			r = Accept(mObjID, nCallType);
		}
		return r;
	}
	
	public int hangup() {
		// The detached id is the one handed to Hangup.
		if( isValid() )
			return Hangup(detach());
		return -1;
	}
	
	@Override
	public int detach() {
		return super.detach();
	}
	
	public int buildVideo(Object objVideo) {
		if( isValid() )
			return BuildVideo(mObjID, objVideo);
		return -1;
	}
	
	public int sendDtmf(int nChar) {
		if( isValid() )
			return SendDtmf(mObjID, nChar);
		return -1;
	}
		
	public int muteMic(int nMute) {
		if( isValid() )
			return MuteMic(mObjID, nMute);
		return -1;
	}
	
	public int selectCamera(int nCameraType) {
		if( isValid() )
			return SelectCamera(mObjID, nCameraType);
		return -1;
	}
	
	public int takeRemotePicture(String strName) {
		if( isValid() )
			return TakeRemotePicture(mObjID, strName);
		return -1;
	}
	
	public int fillSend(int nFill) {
		if( isValid() )
			return FillSend(mObjID, nFill);
		return -1;
	}
	
	public int setCameraAngle(int nAIndex) {
		if(isValid()) {
			return CameraAngle(mObjID, nAIndex);
		}
		return -1;
	}
	
	//录制通话
	public int callRecordStart(String strPath) {
		if( isValid() )
			return CallRecord(mObjID, strPath);
		return -1;
	};
	public int callRecordStop() {
		if( isValid() )
			return CallRecord(mObjID, null);
		return -1;
	};
	
	//////////////////////////////////////////////////////////
	//callbacks
	protected int onRing() { return 0; }
	protected int onAccept() { return 0; }
	/**
	 * Closing and failure detach the id and return 1, while onRing and onAccept return 0.
	 */
	protected int onClose() { detach(); return 1; }
	protected int onFail(int nStatus, String strInfo) { detach(); return 1; }
	
	protected int onVideo() {
		return 1;
	}
	
	protected int onNetStatus(int nStatus, String strInfo) {
		return 1;
	}
	
	//methods
	private native int Bind(int objID);
	private native int Accept(int objID, int nMediaMode);
	private native int Invite(int nAccID, String strCallee, String strCallInfo, int nCallType);
	private native int Hangup(int objID);
	private native int BuildVideo(int objID, Object objVideo);
	
	private native int FillSend(int objID, int nFill);
	private native int SelectCamera(int objID, int nCameraType);
	private native int SendDtmf(int objID, int nChar);
	private native int MuteMic(int objID, int nMute);
	private native int TakeRemotePicture(int objID, String strFilePath);
	private native int CameraAngle(int objID, int nAIndex);
	private native int CallRecord(int objID, String strPath);
}
