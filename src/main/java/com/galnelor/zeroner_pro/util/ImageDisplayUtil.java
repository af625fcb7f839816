/*
 * Wraps Glide request chains that put images into ImageViews: plain loads, center-cropped loads,
 * circular avatars through CropCircleTransformation, Bitmap sources and cache-bypassing loads.
 * Each call builds and starts one independent request and keeps no state of its own.
 * StringSignature controls freshness, because the same URL with a different signature string is a
 * different cache key. A day number, an hour number or a caller-given timestamp therefore decides
 * when a cached copy is reused and when the image is fetched again.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.CropCircleTransformation;

import java.io.ByteArrayOutputStream;

public class ImageDisplayUtil {

    /**
     * Binding to a Fragment ties the request to that fragment's lifecycle, so it pauses or is
     * cleared along with it. DiskCacheStrategy.ALL keeps both the fetched source and the resized
     * result on disk.
     */
    public static void show(Fragment mContext,ImageView view, String imgurl){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * With a Context, Glide follows the Activity's lifecycle when the context is an Activity, and
     * the application's otherwise.
     */
    public static void show(Context mContext,ImageView view, String imgurl){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
    /**
     * The signature is the count of whole days since the epoch, currentTimeMillis divided by
     * 86,400,000, so a cached copy of the URL is reused only within one UTC day. For example, 1.5
     * days of millis gives "1" until the count reaches 2. The divisor fits in int, and the
     * division itself runs in long.
     */
    public static void show(Context mContext,ImageView view, String imgurl,int place,int error){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(""+System.currentTimeMillis()/(1000*60*60*24)))
                .priority(Priority.HIGH)
                .placeholder(place)
                .error(error)
                .into(view);
    }
    /**
     * The listener is told of success or failure, and its boolean return decides whether Glide
     * still sets the result on the view itself.
     */
    public static void show(Context mContext,ImageView view, String imgurl, RequestListener listener){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .into(view);
    }
    /**
     * timeStr works as the cache version: a caller passing the image's last-change time keeps
     * getting the cached copy until that time value changes.
     */
    public static void show(Context mContext,ImageView view, String imgurl, RequestListener listener, String timeStr){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .signature(new StringSignature(timeStr))
                .into(view);
    }
    /**
     * Same as the previous overload, with errorId drawn in the view when loading fails.
     */
    public static void show(Context mContext,ImageView view, String imgurl, RequestListener listener, String timeStr, int errorId){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorId)
                .listener(listener)
                .signature(new StringSignature(timeStr))
                .into(view);
    }

    /**
     * Fragment-bound counterpart of the Context listener overload.
     */
    public static void show(Fragment mContext,ImageView view, String imgurl, RequestListener listener){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .into(view);
    }
    /**
     * Fragment-bound counterpart of the timeStr overload, keyed the same way by timeStr.
     */
    public static void show(Fragment mContext,ImageView view, String imgurl, RequestListener listener, String timeStr){
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .signature(new StringSignature(timeStr))
                .into(view);
    }

    /**
     * 缩放显示图片
     * @param mContext
     * @param view
     * @param imgUrl
     */
    public static void showCenterCrop(Context mContext,ImageView view,String imgUrl,float thumbnailSizeMultiplier){
        // thumbnail(multiplier) first shows a copy loaded at that fraction of the view size, so
        // 0.1f gives a tenth-size preview, then replaces it with the full image. user_pic_bg
        // appears on failure.
        Glide.with(mContext)
                .load(imgUrl)
                .centerCrop()
                .thumbnail(thumbnailSizeMultiplier)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }

    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     */
    public static void showCirCleView(Context mContext,ImageView view, String imgurl){
        // Signed with the day count, so the avatar is fetched again once per UTC day. HIGH
        // priority moves it ahead of normal-priority requests, and user_pic_bg shows both while
        // loading and on failure.
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(""+System.currentTimeMillis()/(1000*60*60*24)))
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }
    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     */
    public static void showCirCleView2(Context mContext,ImageView view, String imgurl){
        // Same as the URL form of showCirCleView, except the signature is the hour count (millis /
        // 3,600,000). Each new hour therefore makes a new cache key instead of each new day.
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(""+System.currentTimeMillis()/(1000*60*60)))
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }
    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param bitmap
     */
    public static void showCirCleView(Context mContext,ImageView view, Bitmap bitmap){
        // The Bitmap is re-encoded as PNG bytes; PNG is lossless, so the quality of 100 has no
        // effect. Both disk and memory caching are off, so each call decodes the bytes it was
        // given.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        Glide.with(mContext)
                .load(bytes)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }

    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     */
    public static void showCirCleView(Context mContext,ImageView view, String imgurl,int deault){
        // deault serves as both placeholder and error image, and no priority is set, so normal
        // priority applies.
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(""+System.currentTimeMillis()/(1000*60*60*24)))
                .placeholder(deault)
                .error(deault)
                .into(view);
    }
    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     */
    public static void showCirCleView(Context mContext,ImageView view, String imgurl,RequestListener listener){
        // Day-count signature with user_pic_bg fallbacks, and the listener sees the outcome.
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(""+System.currentTimeMillis()/(1000*60*60*24)))
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .listener(listener)
                .into(view);
    }


    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     */
    public static void showCirCleView(Context mContext,ImageView view, String imgurl,String lastModiTime){

        // lastModiTime replaces the day counter, so the avatar is fetched again only when the
        // caller passes a new time value.
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(lastModiTime))
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }
    
    
    /**
     * 显示圆形的 本地的图片
     */
    public static void showCirCleView(Context mContext,ImageView view, int resId){
        // Loads a drawable resource through the circular pipeline; the fallback image appears only
        // if that resource cannot be loaded.
        Glide.with(mContext)
                .load(resId)
                .centerCrop()
                .transform(new CropCircleTransformation(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.user_pic_bg)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }

    /**
     * asBitmap makes the listener receive a Bitmap, unlike the Fragment overload below, which
     * delivers Glide's drawable result. Both skip the memory and disk caches, so every call
     * fetches the URL again.
     */
    public static void showNoCache(Context mContext,ImageView view, String imgurl,RequestListener listener){
        Glide.with(mContext)
                .load(imgurl)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(listener)
                .into(view);
    }

    public static void showNoCache(Fragment fragment,ImageView view, String imgurl,RequestListener listener){
        Glide.with(fragment)
                .load(imgurl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(listener)
                .into(view);
    }

    /**
     * Center-cropped load with no caching, falling back to user_pic_bg on error.
     */
    public static void showCenterCropNoCache(Context mContext,ImageView view, String imgurl){
        Glide.with(mContext)
                .load(imgurl)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.user_pic_bg)
                .into(view);
    }

    /**
     * Bitmap显示图片
     * @param context
     * @param bitmap
     * @param iv_show_icon
     * @param isCir
     */
    public static void showBitMap(Context context, Bitmap bitmap, ImageView iv_show_icon, boolean isCir){

        // Encodes the Bitmap to PNG bytes first. isCir then chooses between a circular avatar with
        // user_pic_bg fallbacks and a plain load. Unlike the Bitmap overload of showCirCleView,
        // both branches keep DiskCacheStrategy.ALL.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        if(isCir){
            Glide.with(context)
                    .load(bytes)
                    .centerCrop()
                    .transform(new CropCircleTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.user_pic_bg)
                    .error(R.mipmap.user_pic_bg)
                    .into(iv_show_icon);
        }else {
            Glide.with(context)
                    .load(bytes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_show_icon);
        }
    }

    /**
     * asBitmap together with dontAnimate sets the decoded Bitmap without a cross-fade, and the
     * listener receives a Bitmap.
     */
    public static void showImageAsBitmap(Context mContext,ImageView view, String imgurl,RequestListener listener){
        Glide.with(mContext)
                .load(imgurl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .dontAnimate()
                .into(view);
    }

    /**
     * 圆形的imageView
     * @param mContext
     * @param view
     * @param imgurl
     * @param lastModiTime
     */
    public static void showCirCleView(final Context mContext, final ImageView view, final String imgurl, String lastModiTime, boolean isCir){
        // An empty or null lastModiTime falls back to the day count, so the cached copy is reused
        // for the rest of the current UTC day.
        if(TextUtils.isEmpty(lastModiTime)){
            lastModiTime = ""+System.currentTimeMillis()/(1000*60*60*24);
        }

        // isCir picks a circular avatar with user_pic_bg fallbacks. Otherwise the load is plain
        // and unanimated, uses the same signature and has no placeholder.
        if(isCir){
            Glide.with(mContext)
                    .load(imgurl)
                    .centerCrop()
                    .transform(new CropCircleTransformation(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(lastModiTime))
                    .placeholder(R.mipmap.user_pic_bg)
                    .error(R.mipmap.user_pic_bg)
                    .into(view);
        }else {
            Glide.with(mContext)
                    .load(imgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(lastModiTime))
                    .dontAnimate()
                    .into(view);
        }

    }



}
