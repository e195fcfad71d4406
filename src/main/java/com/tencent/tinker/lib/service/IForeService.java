/*
 * Binder interface with a single remote call, runInForeground, left abstract for Stub subclasses.
 * Stub registers itself under the descriptor string. Its onTransact answers INTERFACE_TRANSACTION
 * with that descriptor. For FIRST_CALL_TRANSACTION it checks the caller's interface token with
 * enforceInterface, runs runInForeground and writes an exception-free reply. Any other code goes
 * to Binder's default onTransact.
 */
package com.tencent.tinker.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IForeService extends IInterface {
  public abstract void runInForeground();

  public static abstract class Stub extends Binder implements IForeService {
    public Stub() {
      attachInterface(this,"com.tencent.tinker.lib.IForeService");
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {

        case INTERFACE_TRANSACTION: {
          reply.writeString("com.tencent.tinker.lib.IForeService");
          return true;
        }

        case FIRST_CALL_TRANSACTION: {
          data.enforceInterface("com.tencent.tinker.lib.IForeService");
          runInForeground();
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
  }
}
