/*
 * Wraps Glide requests that load a drawable, URL string, resource id, Bitmap or Uri into an
 * ImageView with a fixed set of options per method. Each method builds RequestOptions (disk cache
 * strategy, fitCenter, size override, rounded or circle crop, placeholder, video frame) and starts
 * the load with Glide.with(context), so the request follows that context's lifecycle. Corner radii
 * and override sizes go through DensityUtil.dip2px first. The two listener methods add a step
 * after decoding: one resizes the ImageView to fit the video cover, the other hands the decoded
 * GIF to an HNCallback.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * @param imageView：加载图片控件
     */
    public static void load(@NonNull Context context, Drawable drawable, @NonNull ImageView imageView) {
        // RESOURCE caches the decoded, transformed image on disk rather than the source data, and
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        Glide.with(context).asDrawable().load(drawable).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, String url, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // A String model is read by Glide as a URL or a file path.
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, @DrawableRes int id, @DrawableRes int drawable, @NonNull ImageView imageView) {
        // The placeholder resource shows while the request runs; id is the image actually loaded.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().placeholder(drawable);
        Glide.with(context).load(id).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, String url, @DrawableRes int drawable, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().placeholder(drawable);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, Bitmap src, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // asBitmap makes Glide decode to a Bitmap instead of a Drawable.
        Glide.with(context).asBitmap().load(src).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, Uri uri, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // A Uri can point at content, file or resource data, decoded here as a Drawable.
        Glide.with(context).asDrawable().load(uri).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRound(@NonNull Context context, @NonNull int dp, Bitmap bitmap, @NonNull ImageView imageView) {
        // All four corners are rounded with radius DensityUtil.dip2px(context, dp) and zero
        // margin; RequestOptions.bitmapTransform builds fresh options, so this request has no
        // fitCenter and uses Glide's default disk cache strategy.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context).asBitmap().load(bitmap).apply(RequestOptions.bitmapTransform(roundedCornersTransformation)).into(imageView);
    }

    public static void loadRound(@NonNull Context context, @NonNull int dp, String url, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context).asDrawable().load(url).apply(RequestOptions.bitmapTransform(roundedCornersTransformation)).into(imageView);
    }

    public static void loadRound(@NonNull Context context, @NonNull int dp, Drawable drawable, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context).asDrawable().load(drawable).apply(RequestOptions.bitmapTransform(roundedCornersTransformation)).into(imageView);
    }

    public static void loadRound(@NonNull Context context, @NonNull int dp, Uri uri, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context).asDrawable().load(uri).apply(RequestOptions.bitmapTransform(roundedCornersTransformation)).into(imageView);
    }

    public static void loadRound(@NonNull Context context, @NonNull int dp, String url, @DrawableRes int drawable, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        RequestOptions requestOptions = new RequestOptions().fitCenter().transform(roundedCornersTransformation);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * @param url：图片地址
     * @param dp：图片圆角值
     */
    public static void loadFixRound(@NonNull Context context, @NonNull int dp, int width, int height, String url, @NonNull ImageView imageView) {

        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, dp), 0, RoundedCornersTransformation.CornerType.ALL);
        // override fixes the decode size at dip2px of width and height, so Glide does not wait for
        // the ImageView to be measured, and the corners are rounded on an image of that size.
        RequestOptions requestOptions = new RequestOptions().fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .transform(roundedCornersTransformation);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    //手动加载圆形头像

    /**
     * @param imageView：该控件需要至少加入宽高属性
     */
    public static void loadCircle(@NonNull Context context, int width, int height, Drawable drawable, @NonNull ImageView imageView) {
        // DATA caches the original source bytes on disk, so other sizes or crops of the same image
        // can be made without fetching it again; circleCrop cuts a centred circle from the
        // overridden size.
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .diskCacheStrategy(DiskCacheStrategy.DATA).circleCrop();
        Glide.with(context).asDrawable().load(drawable).apply(requestOptions).into(imageView);
    }

    public static void loadCircle(@NonNull Context context, int width, int height, Drawable drawable, @DrawableRes int placeholder, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .diskCacheStrategy(DiskCacheStrategy.DATA).circleCrop().placeholder(placeholder);
        Glide.with(context).asDrawable().load(drawable).apply(requestOptions).into(imageView);
    }

    public static void loadCircle(@NonNull Context context, int width, int height, Bitmap bitmap, @DrawableRes int drawable, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(drawable).circleCrop();
        Glide.with(context).asBitmap().load(bitmap).apply(requestOptions).into(imageView);
    }

    public static void loadCircle(@NonNull Context context, int width, int height, String url, @NonNull ImageView imageView) {
        // Same options as the Drawable variant in a different call order; the URL is fetched and
        // its source bytes are kept in the disk cache.
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height)).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadCircle(@NonNull Context context, int width, int height, String url, @DrawableRes int drawable, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height)).circleCrop().placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadCircle(@NonNull Context context, int width, int height, Uri uri, @DrawableRes int drawable, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().fitCenter().override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(drawable).circleCrop();
        Glide.with(context).asDrawable().load(uri).apply(requestOptions).into(imageView);
    }

    /**
     * 加载GIF动态图
     */
    public static void loadGif(@NonNull Context context, @DrawableRes int drawable, @NonNull ImageView imageView) {
        // asGif expects an animated GIF source; a resource that is not a GIF makes the load fail.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).asGif().load(drawable)
                .apply(requestOptions).into(imageView);
    }

    /**
     * 加载视频封面
     * 指定封面为第一帧
     */
    public static void loadVideoCover(@NonNull Context context, String url, @DrawableRes int placeholder, @NonNull ImageView imageView) {
        // frameOf(0) takes the frame at 0 microseconds, so a video URL yields its first frame as
        // the cover.
        RequestOptions requestOptions = RequestOptions.frameOf(0)
                .fitCenter()
                .placeholder(placeholder);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * 加载视频封面，并按封面尺寸调整控件大小
     * imageView的scaleType会设为 fitXY
     */
    public static void loadVideoCover(@NonNull Context context, String url, int type, int maxWidth, int maxHeight, @DrawableRes int placeholder, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, 8), 0, RoundedCornersTransformation.CornerType.ALL);
        // The corner radius here is fixed at dip2px(8), and the same first-frame option as above
        // picks the cover.
        RequestOptions requestOptions = RequestOptions.frameOf(0)
                .fitCenter()
                .transform(roundedCornersTransformation)
                .placeholder(placeholder);
        // Applied to this request only; the Context's RequestManager keeps its defaults.
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean
                            isFirstResource) {
                        // Returning false leaves the failure to Glide, which keeps the placeholder
                        // in the view since no error drawable is set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                            target, DataSource dataSource, boolean isFirstResource) {
                        // getSize calls back once the target knows the ImageView's size, and only
                        // then are the view's layout params changed to match the cover.
                        target.getSize(new SizeReadyCallback() {
                            @Override
                            public void onSizeReady(int width, int height) {
                                Logger.i("loadVideoCover width=" + width + " , height=" + height);
                                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                // Example with maxWidth 400, maxHeight 300, a 350x500 target and a
                                // 600x400 cover without padding: the height is over its limit and
                                // the width under, so scale = 350/600 and lp.height = round(400 *
                                // 350 / 600) = 233. When both sides exceed their limits, or an
                                // over-limit side meets a side exactly at its limit, no branch
                                // changes lp.
                                if (width > maxWidth || height > maxHeight) {
                                    if (width < maxWidth) {
                                        float scale = (float) (width - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) resource.getIntrinsicWidth();
                                        lp.height = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                    } else if (height < maxHeight) {
                                        // Here the width is over its limit while the height fits,
                                        // so the width is rebuilt from the height's scale in the
                                        // same way, padding included.
                                        float scale = (float) (height - imageView.getPaddingTop() - imageView.getPaddingBottom()) / (float) resource.getIntrinsicHeight();
                                        lp.width = Math.round(resource.getIntrinsicWidth() * scale) + imageView.getPaddingLeft() + imageView.getPaddingRight();
                                    }
                                } else {
                                    // Within both limits the params take the target size as it is.
                                    lp.width = width;
                                    lp.height = height;
                                }
                                imageView.setLayoutParams(lp);
                                imageView.setImageDrawable(resource);
                            }
                        });
                        // Returning false lets Glide also set the drawable on the target as usual,
                        // besides the setImageDrawable call above.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载GIF动态图，并回调得到的GifDrawable
     */
    public static void getGifDrawable(@NonNull Context context, @DrawableRes int drawable, @NonNull ImageView imageView, HNCallback<GifDrawable, HNError> callback) {
        // Loads the GIF into imageView and also hands the decoded GifDrawable to callback.
        Glide.with(context)
                .asGif()
                .load(drawable)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean
                            isFirstResource) {
                        // Failures never reach the callback; only onResourceReady calls it, and
                        // only with a non-null drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable>
                            target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            callback.onSuccess(resource);
                        }
                        // Returning false after the callback lets Glide still show the GIF in
                        // imageView.
                        return false;
                    }
                })
                .into(imageView);
    }
}
