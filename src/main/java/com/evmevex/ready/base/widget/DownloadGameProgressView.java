/*
 * Draws an image with rounded corners and cuts a progress indicator out of it: a pie slice that
 * sweeps clockwise from the top by a percent value, plus a ring outline, both centred in the view.
 * Setting progress calls invalidate, which drops the cached composite and recycles the mask. The
 * next onDraw then builds a new mask from the current progress, XORs it onto a bitmap of the
 * drawable, keeps that bitmap behind a weak reference and draws it rounded again. Images passed in
 * through setImageBitmap or setImageDrawable are rounded before the ImageView stores them.
 */
package com.evmevex.ready.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class DownloadGameProgressView extends ImageView{

	/**
	 * XOR keeps pixels where only one of image and mask is opaque, so wherever the white mask
	 * covers the image the result is transparent.
	 */
	private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

	private Paint mPaint;
	/**
	 * Composite of the drawable and the mask; it is rebuilt when invalidate clears it or when the
	 * garbage collector has reclaimed it.
	 */
	private WeakReference<Bitmap> mWeakBitmap;
	/**
	 * Percent value; createMask turns 100 into a full 360-degree sweep.
	 */
	private float mProgress;
	/**
	 * Created lazily in onDraw and recycled, not nulled, by invalidate; onDraw checks isRecycled
	 * to know it must build a new one.
	 */
	private Bitmap mMaskBitmap;
	private Context mContext;

	private int pxOf16dp;
	private int pxOf4dp;


	public DownloadGameProgressView(Context context) {
		super(context);
		init(context);
	}

	public DownloadGameProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DownloadGameProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgress = 0f;
		// Sizes are rounded to whole pixels by adding 0.5 before truncation; at density 2.0 the
		// radius field becomes 48 px and pxOf4dp becomes 8 px.
		float scale = context.getResources().getDisplayMetrics().density;
		// 进度球半径取 24dp
		pxOf16dp = (int) (24 * scale + 0.5);
		pxOf4dp = (int) (4 * scale + 0.5);
		// Starts with a solid black image at 90 percent opacity until another image is set.
		setImageResource(android.R.color.black);
		setAlpha(0.9f);
	}

	public void updateBackgoundColor(int colorId){
		this.setImageResource(colorId);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
	
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	public void invalidate() {
		// Every invalidate, including those the framework issues, makes onDraw recompose from the
		// drawable and a new mask, so a progress change appears on the next frame.
		mWeakBitmap = null;
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
		}
		super.invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null image is ignored and the view keeps what it showed before.
		if (bm == null) {
			return;
		}
		super.setImageBitmap(getRoundCornerBitmap(bm, pxOf4dp));
	}

	@Override
	public void setImageDrawable(@Nullable Drawable drawable) {
		if (drawable == null) {
			return;
		}
		// The drawable is flattened to a bitmap, rounded, then wrapped again; a drawable that is
		// not a BitmapDrawable ends up at the 100 by 100 px size used by drawable2Bitmap.
		super.setImageDrawable(bitmap2Drawable(getRoundCornerBitmap(drawable2Bitmap(drawable), pxOf4dp)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 仅在正式运行时绘制进度，编辑模式下按普通图片绘制
		int sc;
		// The layer gives the XOR and the rounding their own target, and restoreToCount in the
		// finally block composites it back onto the canvas.
		if (isInEditMode() == false) {
			sc = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_SAVE_FLAG);
		}else{
			super.onDraw(canvas);
			return ;
		}
		try {
			Bitmap bitmap = null;

			if (mWeakBitmap != null) {
				bitmap = mWeakBitmap.get();
			}

			// Rebuilds only when nothing is cached or the cached bitmap was recycled; otherwise
			// the previous composite is drawn again.
			if (bitmap == null || bitmap.isRecycled()) {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas2 = new Canvas(bitmap);

					// The drawable is stretched to the full view size so that the mask, which uses
					// the same width and height, lines up with it.
					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(canvas2);

					if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
						mMaskBitmap = createMask(mProgress);
					}

					// reset clears any xfermode or flags left over from the last pass before XOR
					// is set.
					mPaint.reset();
					mPaint.setFilterBitmap(false);
					mPaint.setXfermode(sXfermode);
					canvas2.drawBitmap(mMaskBitmap, 0.0F, 0.0F, mPaint);
					mWeakBitmap = new WeakReference<>(bitmap);
				}
			}

			if (bitmap != null) {
				// Clearing the xfermode makes the finished composite draw normally onto the layer.
				mPaint.setXfermode(null);
				// 圆角处理
				canvas.drawBitmap(getRoundCornerBitmap(bitmap, pxOf4dp), 0.0F, 0.0F, mPaint);
			}

		} catch (Exception e) {
			// Any exception, such as creating a bitmap while the view has zero width or height,
			// ends drawing for this frame; the layer is still restored.
			System.gc();
		} finally {
			canvas.restoreToCount(sc);
		}
	}

	public Bitmap createMask(float progress) {
		int width = getWidth();
		int height = getHeight();
		float centerX = width / 2.0f;
		float centerY = height / 2.0f;
		// 描边宽度取 pxOf4dp 的一半
		int strokeWidth = pxOf4dp / 2;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(0.1f);
		// 绘制填充的区域
		RectF rectF = new RectF(centerX - pxOf16dp, centerY - pxOf16dp, centerX + pxOf16dp, centerY + pxOf16dp);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The sweep is progress / 100 × 360 degrees from -90, which is twelve o'clock; with
		// progress 25 the slice covers 90 degrees, from the top round to three o'clock.
		canvas.drawArc(rectF, -90, (progress / 100) * 360, true, paint);
		// The ring uses the same radius with a stroke half of pxOf4dp, for example 4 px at density
		// 2.0.
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 绘制描边
		canvas.drawCircle(centerX, centerY, pxOf16dp, paint);

		return bmp;
	}


	/**
	 * 圆角处理
	 */
	private Bitmap getRoundCornerBitmap(Bitmap bitmap, int roundPx) {
		if(bitmap == null){
			return null;
		}
		// The opaque rounded rectangle is a stencil: SRC_IN then draws the source only inside it,
		// so the corners beyond the radius stay transparent in a new bitmap of the source's size.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff424242) ;

		canvas.drawARGB(0, 0, 0, 0);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 把Drawable转化为Bitmap
	 */
	private Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap;
		try{
			// A drawable that is not a BitmapDrawable throws ClassCastException here and is drawn
			// instead into a 100 by 100 px bitmap, using RGB_565 only when it reports itself
			// opaque.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		}catch (Exception e){
			bitmap = Bitmap.createBitmap(100, 100,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, 100, 100);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 把Bitmap转化为Drawable
	 *
	 * @return Bitmap被转化后的Drawable
	 */
	private Drawable bitmap2Drawable(Bitmap bitmap) {
		Drawable resultDrawable = null;
		// A null bitmap gives a null drawable.
		if (bitmap != null) {
			resultDrawable = new BitmapDrawable(bitmap);
		}
		return resultDrawable;
	}

}
