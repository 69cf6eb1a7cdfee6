package jni.sip;

/**
 * A Java object bound to an object of the native library by its id; a negative id is no object.
 */
public class JniObj
{
	protected int mObjID = -1;

	public boolean isValid() {
		return mObjID >= 0;
	}

	public int getObjID() {
		return mObjID;
	}

	/**
	 * Unbinds this object and returns the id it held.
	 */
	public int detach() {
		// After this, isValid is false and a second call returns -1.
		int objID = mObjID;
		mObjID = -1;
		return objID;
	}
}
