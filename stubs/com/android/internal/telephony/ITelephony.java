// Stand-in for compiling only: the platform's hidden ITelephony interface, with just the endCall()
// that the call screens call. The platform's own ITelephony is the one loaded at run time, on a
// device and under Robolectric alike; where it has no endCall(), that call throws NoSuchMethodError.
package com.android.internal.telephony;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
    boolean endCall() throws RemoteException;
}
