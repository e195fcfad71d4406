package com.tencent.tinker.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IForeServiceTest {
    private static final String DESCRIPTOR = "com.tencent.tinker.lib.IForeService";

    private int calls;

    private final IForeService.Stub stub = new IForeService.Stub() {
        @Override
        public void runInForeground() {
            calls++;
        }
    };

    @Test
    public void firstCallWithTheDescriptorRunsInForeground() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.setDataPosition(0);
        stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, calls);
    }

    @Test
    public void wrongDescriptorIsRefusedAndInterfaceTransactionAnswers() throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("some.other.Interface");
        data.setDataPosition(0);
        Parcel refused = Parcel.obtain();
        try {
            stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, refused, 0);
            refused.setDataPosition(0);
            refused.readException();
            fail("a wrong descriptor must be refused");
        } catch (SecurityException expected) {
        }
        assertEquals(0, calls);

        Parcel reply = Parcel.obtain();
        stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
    }
}
