/*
 * Wraps Fresco for two jobs: fetching images as bitmaps through a callback, and binding URLs, file
 * paths or scheme URIs to SimpleDraweeView widgets. Every load variant funnels into loadImageFull,
 * which builds a subscriber and hands it to submitImageRequest. That method picks an image
 * pipeline, builds the request, and then either prefetches or fetches and subscribes. Pipelines
 * for explicit bitmap configs are kept in a static map and shared across calls. The display
 * methods all go through buildController, which passes along the view's current controller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FrescoImageHelper {

    /**
     * Filled lazily with one pipeline per bitmap config; submitImageRequest reads and writes it
     * while synchronized on the map itself.
     */
    private static final Map<Bitmap.Config, ImagePipeline> CONFIG_PIPELINES = new HashMap<>();


    /*----------------------------------以下是图片加载  start --------------------------------*/


    public interface ImageLoadCallback {

        /**
         * For a still image this is the pipeline's underlying bitmap; for an animated image it is
         * the preview frame.
         */
        void onSuccess(Bitmap bitmap);

        /**
         * Called when the fetch fails or when the finished result holds no usable bitmap; it is
         * not called for an empty path.
         */
        void onFailure();
    }

    /**
     * No callback is passed, so submitImageRequest only prefetches the image to the disk cache and
     * nothing is decoded or returned.
     */
    public static void loadImage(Context context, @NonNull String imageUrl) {
        loadImageFull(context, imageUrl, 0, 0, null, null, null, null, null);

    }

    public static void loadImageWithDecodeType(Context context, @NonNull String imageUrl, ImageDecodeType imageDecodeType, ImageLoadCallback imageLoadCallback) {
        loadImageFull(context, imageUrl, 0, 0, null, null, imageDecodeType, null, imageLoadCallback);
    }

    public static void loadImageWithCallback(Context context, @NonNull String imageUrl, ImageLoadCallback imageLoadCallback) {
        loadImageFull(context, imageUrl, 0, 0, null, null, null, null, imageLoadCallback);
    }

    /**
     * Passing a view ties the decoded image reference to that view, so the reference is released
     * when the view detaches from its window.
     */
    public static void loadImageIntoView(Context context, @NonNull String imageUrl, View view, ImageLoadCallback imageLoadCallback) {

        loadImageFull(context, imageUrl, 0, 0, null, null, null, view, imageLoadCallback);
    }

    /**
     * The executor type picks the thread on which the callback runs; null falls back to the
     * caller-thread executor.
     */
    public static void loadImageWithExecutor(Context context, @NonNull String imageUrl, ExecutorType executorType, ImageLoadCallback imageLoadCallback) {

        loadImageFull(context, imageUrl, 0, 0, null, executorType, null, null, imageLoadCallback);
    }


    /**
     * Width and height resize the image only when both are positive. A null config uses the
     * default pipeline. The subscriber built here is used only when a callback is given.
     */
    public static void loadImageFull(Context context, @NonNull String imageUrl, final int width, final int height,
                                     final Bitmap.Config config, ExecutorType executorType, ImageDecodeType imageDecodeType, final View view, final ImageLoadCallback imageLoadCallback) {
        submitImageRequest(context, imageUrl, width, height, config, new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are skipped, and only the final result of the data source
                // is handled.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
                // A finished source whose result is null calls neither onSuccess nor onFailure.
                if (closeableReference != null) {

                    Logger.debug("fresco return  closeableReference:" + closeableReference.toString());

                    try {
                        Bitmap bitmap = null;
                        // Still images give their bitmap directly. Animated images give a bitmap
                        // only when their result carries a preview bitmap, which the AllTypeBitmp
                        // decode type requests.
                        if (closeableReference.get() instanceof CloseableBitmap) {
                            bitmap = ((CloseableBitmap) (closeableReference.get())).getUnderlyingBitmap();
                        }
                        //动图预览解码
                        else if (closeableReference.get() instanceof CloseableAnimatedImage) {

                            CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) closeableReference.get();

                            if (closeableAnimatedImage != null && closeableAnimatedImage.getImageResult() != null) {
                                CloseableReference<Bitmap> previewRef = closeableAnimatedImage.getImageResult().getPreviewBitmap();
                                if (previewRef != null) {
                                    bitmap = previewRef.get();
                                    previewRef.close();
                                }
                            }
                        }
                        // A null or recycled bitmap counts as a failure.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onSuccess(bitmap);
                            }
                            // With a view, the reference stays open until the view detaches.
                            // Without a view, the finally block closes it as soon as onSuccess
                            // returns.
                            closeOnDetach(view, closeableReference);// 注意，这里需要在合适的时机关闭closeableReference
                        } else {
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onFailure();
                            }
                            // No detach listener is registered on this failure path, so a
                            // reference tied to a view is closed here instead. Without a view, the
                            // finally block closes it, so each path closes it exactly once.
                            if (view != null) {
                                closeableReference.close();
                            }
                        }
                    } finally {
                        if (view == null) {
                            closeableReference.close();
                        }
                    }


                }
            }


            @Override
            public void onFailureImpl(DataSource dataSource) {
                Throwable throwable = dataSource.getFailureCause();
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure();
                }
            }
        }, executorType, imageDecodeType, imageLoadCallback);

    }

    /**
     * 在view脱离窗口时关闭引用，view为null时不做处理
     */
    private static void closeOnDetach(View view, final CloseableReference<CloseableImage>
            closeableReference) {
        if (view == null) {
            return;
        }
        // Each call adds another listener to the view, and each listener closes its own reference
        // when the view detaches.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (closeableReference != null) {
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CloseableReference.closeSafely(closeableReference);
                Logger.debug("fresco detach close ref:" + closeableReference.toString());
            }
        });
    }

    /**
     * 提交图片请求给 Fresco
     */
    private static void submitImageRequest(Context context, String imagePath,
                                           int width, int height, Bitmap.Config config,
                                           DataSubscriber dataSubscriber,
                                           ExecutorType executorType, ImageDecodeType imageDecodeType,
                                           ImageLoadCallback imageLoadCallback) {
        // An empty path returns before any request is made, so the caller's callback gets neither
        // onSuccess nor onFailure.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        ImagePipeline imagePipeline;
        // A null config uses the app-wide pipeline. Otherwise each config gets its own pipeline,
        // built once and then reused.
        if (config == null) {
            imagePipeline = Fresco.getImagePipeline();
        } else {
            // Synchronized so that two threads asking for the same new config build only one
            // pipeline and store it once.
            synchronized (CONFIG_PIPELINES) {
                imagePipeline = CONFIG_PIPELINES.get(config);
                if (imagePipeline == null) {
                    // Built from the application context with downsampling enabled, so resize
                    // options can shrink the decoded bitmap.
                    ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext()).setBitmapsConfig(config).
                            setDownsampleEnabled(true).
                            build();
                    imagePipeline = new ImagePipelineFactory(imagePipelineConfig).getImagePipeline();
                    CONFIG_PIPELINES.put(config, imagePipeline);
                }
            }
        }


        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath));

//对动图做预览设置
        if (imageDecodeType != null && imageDecodeType == ImageDecodeType.AllTypeBitmp) {
            // Only AllTypeBitmp turns on first-frame decoding; CloseableBitmap or null leaves the
            // default decode options.
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                    .setDecodePreviewFrame(true) // 设置为true，这里不管是 gif 还是 webp，都只解码第一帧
                    .build();
            imageRequestBuilder.setImageDecodeOptions(imageDecodeOptions);
        }



        // 指定缩放大小
        if (width > 0 && height > 0) {
            // The convenience loaders pass 0 for both sizes, so they always skip resizing.
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        ImageRequest imageRequest = imageRequestBuilder.build();

        // Without a callback the request only warms the disk cache, and the subscriber built by
        // loadImageFull is never attached.
        if (imageLoadCallback == null) {
            imagePipeline.prefetchToDiskCache(imageRequest, context);
        } else {
            // 提交图片请求
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest,
                    context.getApplicationContext());
            //在 UiThreadImmediateExecutorService.getInstance() 这个线程中执行图片加载任务
            if (executorType != null && executorType == ExecutorType.UiThreadImmediateExecutorServiceIns) {
                dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
            } else {
                // Callbacks then run on whatever thread the pipeline delivers results on, which
                // may not be the UI thread.
                dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
            }

        }

    }



    /*----------------------------------以上是图片加载  end --------------------------------*/


    /*----------------------------------以下是图片显示  start --------------------------------*/


    public enum UriScheme {
        HTTP_SCHEME("http"),
        LOCAL_FILE_SCHEME("file"),
        LOCAL_ASSET_SCHEME("asset"),
        LOCAL_RESOURCE_SCHEME("res");
        private String scheme;

        UriScheme(String value) {
            scheme = value;
        }

        /**
         * Returns the raw scheme text, such as "asset", which setUrlWithScheme passes to
         * Uri.Builder.scheme.
         */
        @Override
        public String toString() {
            return String.valueOf(scheme);
        }

    }


    /**
     * Only AllTypeBitmp changes the request, by enabling first-frame decoding so that animated
     * images yield a bitmap.
     */
    public enum ImageDecodeType {
        CloseableBitmap,
        AllTypeBitmp;
    }

    /**
     * Selects the executor for the subscriber's callbacks; any value other than
     * UiThreadImmediateExecutorServiceIns behaves like the default.
     */
    public enum ExecutorType {
        CallerThreadExecutorIns,
        UiThreadImmediateExecutorServiceIns;
    }

    /**
     * Passing the view's current controller as the old controller lets Fresco reuse it instead of
     * building a fresh one on every bind.
     */
    private static DraweeController buildController(SimpleDraweeView draweeView, Uri uri,
                                                    boolean reUpload) {
        // 构造Controller
        return Fresco.newDraweeControllerBuilder()
                // 图片地址
                .setUri(uri)
                // 动图自动播放
                .setAutoPlayAnimations(true)
                // 加载失败是否可重新读取
                .setTapToRetryEnabled(reUpload)
                // 原始的Controller
                .setOldController(draweeView.getController())
                .build();
    }


    public static void setUri(SimpleDraweeView draweeView, Uri uri) {

        // 加载失败时不可点击重试
        DraweeController draweeController = buildController(draweeView, uri, false);

        draweeView.setController(draweeController);

    }

    public static void setUriWithRetry(SimpleDraweeView draweeView, Uri uri, boolean reUpload) {
        DraweeController draweeController = buildController(draweeView, uri, reUpload);

        draweeView.setController(draweeController);

    }



    public static void setUrl(SimpleDraweeView draweeView, String imageUrl) {

        setUrlWithRetry(draweeView, imageUrl, false);
    }

    public static void setUrlWithRetry(SimpleDraweeView draweeView, String imageUrl, boolean reUpload) {
        DraweeController draweeController = buildController(draweeView,
                Uri.parse(StringConvertUtils.valueOf(imageUrl)), reUpload);
        draweeView.setController(draweeController);
    }

    public static void setFilePath(SimpleDraweeView draweeView, String imagePath) {

        setFilePathWithRetry(draweeView, imagePath, false);
    }

    public static void setFilePathWithRetry(SimpleDraweeView draweeView, String imagePath, boolean reUpload) {
        DraweeController draweeController = buildController(draweeView,
                Uri.fromFile(new File(StringConvertUtils.valueOf(imagePath))), reUpload);
        draweeView.setController(draweeController);
    }

    public static void setUrlOrFilePath(SimpleDraweeView draweeView, String imagePathOrUrl) {
        if (StringConvertUtils.valueOf(imagePathOrUrl).startsWith("http")) {
            setUrl(draweeView, imagePathOrUrl);
        } else {
            //本地图片 前面不带http
            setFilePath(draweeView, imagePathOrUrl);
        }
    }

    /**
     * Builds the URI from the scheme and the path. Any exception, such as a null mUriScheme, is
     * printed, and the view keeps its previous controller.
     */
    public static void setUrlWithScheme(SimpleDraweeView draweeView, String imagePathOrUrl, final UriScheme mUriScheme) {
        try {
            setUriWithRetry(draweeView,
                    new Uri.Builder().scheme(mUriScheme.toString()).path(StringConvertUtils.valueOf(imagePathOrUrl)).build(), false);
            Logger.debug("urischeme name=" + mUriScheme.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*----------------------------------以上是图片显示  end --------------------------------*/



}
