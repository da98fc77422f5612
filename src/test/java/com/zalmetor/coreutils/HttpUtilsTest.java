package com.zalmetor.coreutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zalmetor.TestSupport;
import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.RequestParams;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.coreutils.http.client.HttpRequest.HttpMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void refusedConnectionIsReportedAsFailureOnTheMainThread() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		AtomicReference<Thread> failedOn = new AtomicReference<Thread>();
		AtomicBoolean succeeded = new AtomicBoolean();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", "1001");
		new HttpUtils().send(HttpMethod.POST, "http://127.0.0.1:" + port + "/api/SellersInfo.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						succeeded.set(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failedOn.set(Thread.currentThread());
					}
				});
		assertTrue(TestSupport.waitFor(() -> failedOn.get() != null));
		assertSame(Looper.getMainLooper().getThread(), failedOn.get());
		assertFalse(succeeded.get());
	}
}
