/*
 * Robolectric shadows for the native methods of Account and Call, one nested shadow class for
 * each. Every @Implementation passes its arguments unchanged to the static JniLib method of the
 * same name and returns its int result. Register, Bind and Invite also pass the real Account or
 * Call object, so JniLib gets the Java object the native call was made on. Without these shadows
 * the natives have no implementation in the test JVM.
 */
package jni.sip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's JNI for the native SIP library stand-in: binds the natives of Account and Call to the
 * static methods of stubs/jni/sip/JniLib, as the real library's LoadNatives registers its functions.
 * Tests that run the RTC SDK list these in {@code @Config(shadows = ...)}.
 */
public class NativeBinding {

    @Implements(Account.class)
    public static class OfAccount {
        /**
         * Robolectric injects the Account instance this shadow belongs to, so JniLib.Register can
         * be given the object itself.
         */
        @RealObject
        Account self;

        @Implementation
        protected int Register(String strCfg) {
            // The account object goes along with its config string, while the other account
            // methods pass only ids.
            return JniLib.Register(self, strCfg);
        }

        @Implementation
        protected int Release(int objID) {
            return JniLib.Release(objID);
        }

        @Implementation
        protected int Refresh(int objID) {
            return JniLib.Refresh(objID);
        }

        @Implementation
        protected int SendIm(int nAccID, String strCallee, String strMime, String strText) {
            return JniLib.SendIm(nAccID, strCallee, strMime, strText);
        }
    }

    @Implements(Call.class)
    public static class OfCall {
        /**
         * The Call instance this shadow belongs to, injected by Robolectric, so Bind and Invite
         * can hand the object to JniLib.
         */
        @RealObject
        Call self;

        @Implementation
        protected int Bind(int objID) {
            return JniLib.Bind(self, objID);
        }

        @Implementation
        protected int Accept(int objID, int nMediaMode) {
            return JniLib.Accept(objID, nMediaMode);
        }

        @Implementation
        protected int Invite(int nAccID, String strCallee, String strCallInfo, int nCallType) {
            // Invite passes the call object with the account id, callee, call info and call type,
            // so JniLib knows which Java object the new call belongs to.
            return JniLib.Invite(self, nAccID, strCallee, strCallInfo, nCallType);
        }

        @Implementation
        protected int Hangup(int objID) {
            return JniLib.Hangup(objID);
        }

        @Implementation
        protected int BuildVideo(int objID, Object objVideo) {
            return JniLib.BuildVideo(objID, objVideo);
        }

        @Implementation
        protected int FillSend(int objID, int nFill) {
            return JniLib.FillSend(objID, nFill);
        }

        @Implementation
        protected int SelectCamera(int objID, int nCameraType) {
            return JniLib.SelectCamera(objID, nCameraType);
        }

        @Implementation
        protected int SendDtmf(int objID, int nChar) {
            return JniLib.SendDtmf(objID, nChar);
        }

        @Implementation
        protected int MuteMic(int objID, int nMute) {
            return JniLib.MuteMic(objID, nMute);
        }

        @Implementation
        protected int TakeRemotePicture(int objID, String strFilePath) {
            return JniLib.TakeRemotePicture(objID, strFilePath);
        }

        @Implementation
        protected int CameraAngle(int objID, int nAIndex) {
            return JniLib.CameraAngle(objID, nAIndex);
        }

        @Implementation
        protected int CallRecord(int objID, String strPath) {
            return JniLib.CallRecord(objID, strPath);
        }
    }
}
