/*
 * The camera's life follows the preview surface. It opens and starts previewing when the surface
 * is created, and is released when the surface is destroyed or a code is read. Each preview frame
 * goes to the QR reader, and frames without a code are skipped. The first decoded text stops the
 * camera and is posted as friendId, and either reply closes the screen.
 */
package com.fenvetec.app.activity;

import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a friend's QR card (the phone number ZxingAcitivity draws) from the camera's preview
 * frames and sends that user a friend request.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * A single reader is reused for every frame.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera);
		super.onCreate(savedInstanceState);
		// fh is created inside super.onCreate, so the login header can only be added after that
		// call.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("扫一扫");
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// no camera, or it is busy
			closeCamera();
			// After this message the screen stays open with no preview.
			ToastUtils.show(this, "无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/** Decodes one preview frame (NV21: its first width x height bytes are the brightness). */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The preview size is read on every frame, so the luminance grid matches the buffer. A
		// 640x480 frame gives a 640x480 source that covers the whole image, not mirrored.
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // no readable code in this frame
		}
		// Closing first clears the preview callback, so later frames are neither decoded nor sent
		// again.
		closeCamera();
		addFriend(text);
	}

	private void addFriend(String phone) {
		fh.post(Constants.URLMyCenter + "api/Friend?friendId=" + Uri.encode(phone), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(CaptureActivity.this, getResources().getString(R.string.netno));
				finish();
			}

			@Override
			public void onSuccess(String t) {
				try {
					// Any success reply shows the server's Msg, whatever it says, and the screen
					// then closes.
					ToastUtils.show(CaptureActivity.this, new JSONObject(t).getString("Msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera. Setting the field to null makes later calls do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
