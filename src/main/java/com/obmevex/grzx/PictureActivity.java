/*
 * Lets the user accept a photo as the avatar; the caller reads the result from SP.getSPC().tx
 * after RESULT_OK, while cancel or an unreadable image finishes with no result set.
 */
package com.obmevex.grzx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmevex.android.SP;
import com.obmevex.util.ImageUtil;
import com.briverio.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像预览：显示所选或所拍的相片，确定后把居中裁成正方形、缩放到 360×360 的图放在 SP.getSPC().tx
 */
public class PictureActivity extends Activity {
	private static final int SIZE = 360;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_activity);
		ImageView srcPic = (ImageView) findViewById(R.id.src_pic);
		Button okBtn = (Button) findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);

		// 相册传 URI，拍照传 "path"
		Uri uri = getIntent().getData();
		if (uri == null) {
			// Without intent data the "path" extra is required; a missing extra makes new File
			// throw.
			uri = Uri.fromFile(new File(getIntent().getStringExtra("path")));
		}
		try {
			bitmap = decode(uri);
		} catch (IOException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "图片不可用！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		srcPic.setImageBitmap(bitmap);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int side = Math.min(w, h);
				// Crops the centred square of the shorter side: a 750×500 bitmap gives side 500
				// starting at x 125, y 0.
				Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
				SP.getSPC().tx = ImageUtil.zoomBitmap(square, SIZE, SIZE);
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 按短边不小于 SIZE 缩小取样解码
	 */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the stream has to be opened a second time
		// for the real decode.
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// The sample size is the short side divided by SIZE, at least 1, and the decoder uses a
		// power of two not above it. A 3000×2000 photo gives 2000/360 = 5, decoded with 4 to
		// 750×500, so the short side stays at least SIZE; a 200-pixel image gives 0, raised to 1.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / SIZE);
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bm;
	}
}
