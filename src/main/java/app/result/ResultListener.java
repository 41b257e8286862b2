/*
 * Defines a one-method Binder interface that carries an int result code and an optional Bundle
 * between processes. Calls go through an inner stub that decodes incoming transactions and calls
 * deliverResult on the local implementation. asInterface hands back that local object when the
 * binder lives in this process, and otherwise wraps the binder in a proxy that writes each call
 * into a Parcel. Both sides must keep the same field order: interface token, result code, a 0/1
 * presence flag, then the Bundle.
 */
package app.result;

public interface ResultListener extends android.os.IInterface {
    void deliverResult(int resultCode, android.os.Bundle resultData) throws android.os.RemoteException;
    public static abstract class ResultListenerStub extends android.os.Binder implements ResultListener {
        private static final java.lang.String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        /**
         * Code sent by the proxy and matched in onTransact; it is the first code available for
         * user calls.
         */
        static final int TRANSACTION_deliverResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public ResultListenerStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ResultListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object registered under the same
            // descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ResultListener))) {
                return ((ResultListener) iin);
            }
            return new ResultListenerProxy(obj);
        }

        public static ResultListener getDefaultImpl() {
            return ResultListenerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers an interface query by writing the descriptor back.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deliverResult: {
                    // Checks the token the proxy wrote with writeInterfaceToken before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    android.os.Bundle resultData;
                    // A 0 flag means the caller passed null; any other value means a Bundle
                    // follows in the parcel.
                    if ((0 != data.readInt())) {
                        resultData = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.deliverResult(resultCode, resultData);
                    // Nothing is written to reply, since the proxy sends this call one-way with a
                    // null reply parcel.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class ResultListenerProxy implements ResultListener {
            private android.os.IBinder mRemote;

            ResultListenerProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void deliverResult(int resultCode, android.os.Bundle resultData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    if ((resultData != null)) {
                        _data.writeInt(1);
                        resultData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the other side; only a
                    // false status with a default set reroutes the call locally.
                    boolean _status = mRemote.transact(ResultListenerStub.TRANSACTION_deliverResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().deliverResult(resultCode, resultData);
                        return;
                    }
                } finally {
                    // Recycled in finally so the parcel is released even when writing the Bundle
                    // throws.
                    _data.recycle();
                }
            }

            /**
             * Fallback used when transact returns false; stays null unless assigned elsewhere.
             */
            public static ResultListener sDefaultImpl;
        }
    }
}
