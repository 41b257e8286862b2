/*
 * Delivers a result code and Bundle to onReceiveResult, either in the process that built the
 * object or from another process after parceling. An instance made with the public constructor is
 * the receiving end: send calls onReceiveResult, through its Handler when one is set.
 * writeToParcel lazily makes a ResultReceiverBinder and writes it, so the copy rebuilt by CREATOR
 * holds a ResultListener and its send goes over Binder to that stub, which then posts or calls
 * onReceiveResult on the original object.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

@SuppressLint("BanParcelableUsage")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResultReceiver implements Parcelable {
    /**
     * True for objects built with a Handler, even a null one; false for copies read from a Parcel,
     * which send through mReceiver.
     */
    final boolean mUseHandler;
    final Handler mHandler;

    /**
     * On the receiving side it is created by the first writeToParcel; on a parceled copy it comes
     * from the parcel and, if null, makes send do nothing.
     */
    ResultListener mReceiver;

    class ResultReceiverBinder extends ResultListener.ResultListenerStub {
        @Override
        public void deliverResult(int resultCode, Bundle resultData) {
            if (mHandler != null) {
                mHandler.post(new ResultDelivery(resultCode, resultData));
            } else {
                // With no Handler, onReceiveResult runs on the Binder thread that received the
                // call.
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    public ResultReceiver(Handler handler) {
        mUseHandler = true;
        mHandler = handler;
    }

    ResultReceiver(Parcel in) {
        mUseHandler = false;
        mHandler = null;
        // When read back in the same process, asInterface returns the stub itself, so
        // deliverResult is a direct call.
        mReceiver = ResultListener.ResultListenerStub.asInterface(in.readStrongBinder());
    }

    /**
     * Sends a result code and bundle data to the receiver.
     *
     * @param resultCode Result code to deliver.
     * @param resultData Any additional data.
     */
    public void send(int resultCode, Bundle resultData) {
        if (mUseHandler) {
            if (mHandler != null) {
                mHandler.post(new ResultDelivery(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else {
            if (mReceiver != null) {
                try {
                    // A RemoteException, such as from a dead receiving process, is swallowed and
                    // send returns normally.
                    mReceiver.deliverResult(resultCode, resultData);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so concurrent writes create one binder and every parcel carries the same
        // object.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new ResultReceiverBinder();
            }
            dest.writeStrongBinder(mReceiver.asBinder());
        }
    }

    /**
     * Override to receive results delivered to this object.
     *
     * @param resultCode The result code propagated back from the caller.
     * @param resultData The extended data propagated back from the caller.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Captures the arguments so the Handler's thread can run onReceiveResult later.
     */
    class ResultDelivery implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultDelivery(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Rebuilds a sending-side copy whose mReceiver points at the written binder.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
