/*
 * Draws tappable regions (anchors) over a page image, hit-tests taps against them and animates a
 * highlight box onto the chosen one. calculateWidthHeightRatio runs whenever an image is set and
 * fixes widthRatio, heightRatio and scale. onDraw, disposeEvent and the highlight threads all
 * multiply anchor coordinates by these values. Each setter for a current, search or repeat-read
 * anchor starts a worker thread. That thread moves a shared RectF toward the target every 5 ms and
 * posts a redraw, and onDraw paints whatever the rectangles hold under the image matrix. The
 * threads, setters and onDraw share those rectangles, anchorPrevious and the single
 * isAnchorCutProcess flag.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.utils.BitmapUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.photoview.PhotoView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Extends PhotoView so the page keeps its zoom and pan gestures; onDraw concatenates the image
 * matrix, so everything drawn here moves with the image.
 */
public class NewAnchorImageView extends PhotoView {
    /**
     * Stroke width read by every paint; it is static, so setLineWidth on any instance changes it
     * for all instances, and paints built before a change keep their old width.
     */
    public static float tablekuang = 2;
    /**
     * Rebuilt by either setPaintColor overload; each highlight is painted twice, first with the
     * fill paint and then with the stroke paint of its pair.
     */
    public Paint clickableStroke, clickFill, clickStroke, reReadClickFill, reReadClickStroke, searchReadClickFill, searchReadClickStroke;
    /**
     * Default colour strings passed by init to setPaintColor; any string used for a paint must be
     * accepted by Color.parseColor, which throws IllegalArgumentException otherwise.
     */
    public static final String pointbgColor = "#217263FF";
    public static final String pointOutColor = "#1A7263FF";
    public static final String searchColor = "#7263FF";
    public static final String fuduColor = "#2400AEFF";
    public static final String fuduColorOutColor = "#CC00AEFF";
    public static final String wordColor = "#FF6900";
    /**
     * When true, onDraw outlines every rectangle anchor whose showBorder is set; change it through
     * setIShowClickableAnchor so a redraw is posted.
     */
    public boolean isShowClickableAnchor;
    /**
     * Anchors of the current page by key; onDraw and disposeEvent iterate in ascending key order,
     * so when hit boxes overlap the lowest key wins the tap.
     */
    public TreeMap<Integer, Anchor> anchors;
    /**
     * anchor is the current target, also set by a hit in disposeEvent, and is nulled when its
     * tween completes; anchorPrevious is the last completed target and the start point of the next
     * tween; the other three are the targets of their own threads.
     */
    public Anchor anchor, searchAnchor, anchorPrevious, startReReadAnchor, endReReadAnchor;
    /**
     * Intrinsic size of the current drawable, filled by calculateWidthHeightRatio; disposeEvent
     * divides by these to turn anchor coordinates into 0-1 fractions of the image.
     */
    public int getIntrinsicWidth, getIntrinsicHeight;
    public float widthRatio, heightRatio;//屏幕宽高比例
    /**
     * Passed to OnDrawAnchorAfterListener; onDraw resets both to 1 when they fail its positivity
     * check on clickReadUnit anchors.
     */
    public float widthRatioBitmap, heightRatioBitmap;
    /**
     * Highlight boxes in drawable coordinates times the ratios: rectClickAnchor for the current
     * anchor, start and end for repeat-read, search for word lookup; rectAnchor is scratch that
     * onDraw reuses for every anchor outline.
     */
    public RectF rectAnchor, rectClickAnchor, startRectClickAnchor, endRectClickAnchor, searchRectClickAnchor;
    /**
     * One box per ';' segment of a multi-part point string; nulled rather than cleared when
     * highlights are dropped, which is how onDraw and AnchorCutProcessList see that nothing is
     * left to draw.
     */
    public List<RectF> rectClickList;
    public OnAnchorClickListener onAnchorClickListener;
    public OnDrawAnchorListener onDrawAnchorListener;
    public OnDrawAnchorAfterListener onDrawAnchorAfterListener;
    public Context mContext;
    /**
     * path is only created lazily in onDraw; clickPath is drawn with the click paints whenever it
     * is non-empty and is reset before each new rectangle highlight.
     */
    public Path path, clickPath;
    /**
     * Corner radius for every round rect drawn here; init sets 0, which gives square corners.
     */
    public float drawRoundRectRadius;
    /**
     * Handles to the running highlight threads, kept so that the next start of the same kind can
     * interrupt the previous thread.
     */
    public AnchorCutProcess anchorCutProcess;
    public AnchorCutProcessList anchorCutProcessList;
    public AnchorCutProcessList searchAnchorCutProcessList;
    public SearchAnchorCutProcess searchAnchorCutProcess;
    public StartReReadAnchorCutProcess startReReadAnchorCutProcess;
    public EndReReadAnchorCutProcess endReReadAnchorCutProcess;

    /**
     * isAnchorCutProcess is one flag for all highlight threads: every constructor sets it, every
     * completion clears it, and every run loop exits when it is false, so finishing or resetting
     * one stops any other still running. isWarnAnchor records that the last tap hit no anchor.
     */
    public boolean isAnchorCutProcess, isWarnAnchor;
    public String groupname;
    /**
     * Raw point strings of the current and search anchors; segments are separated by ';' and the
     * numbers inside a segment by ','.
     */
    public String mAnchorPoint, mSearchAnchorPoint;
    /**
     * Cached marker for clickReadUnit anchors without their own icon, decoded and sized on first
     * draw and reused on later frames.
     */
    public Bitmap goBitmap = null;
    /**
     * Set by calculateWidthHeightRatio to the larger of the image-to-root ratios and returned by
     * the overridden getScale; the clickReadUnit marker size and hit box grow with it.
     */
    public float scale = 1.0f;
    public Region re = new Region();
    /**
     * When non-null, updated after each new image so it sees the recalculated ratios.
     */
    public PhotoViewAttacher attacher;
    /**
     * When true, onDraw draws a filled circle built from anchorPrevious's first two points.
     */
    public boolean clickCircle;

    /**
     * Delegates to the three-argument constructor, which runs init.
     */
    public NewAnchorImageView(Context context) {
        this(context, null);
    }

    public NewAnchorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run after super so the paints and the scale type are in place before the first
     * draw.
     */
    public NewAnchorImageView(Context context, AttributeSet attrs, int defInt) {
        super(context, attrs, defInt);
        mContext = context;
        init();
    }

    /*-初始化圆角、缩放类型和画笔-*/
    private void init() {
        drawRoundRectRadius = 0;
        // FIT_XY stretches the drawable to the view's bounds; setDefaultImageResId switches to
        // CENTER, and nothing in this class sets FIT_XY again.
        super.setScaleType(ScaleType.FIT_XY);
        setPaintColor(pointbgColor, pointOutColor, fuduColor, searchColor);
    }

    public void setOnAnchorClickListener(OnAnchorClickListener onAnchorClickListener) {
        this.onAnchorClickListener = onAnchorClickListener;
    }

    /**
     * For rectangle anchors rawX and rawY are the screen position of the touch; for clickReadUnit
     * anchors disposeEvent passes the anchor's top-left corner in view pixels in their place.
     */
    public interface OnAnchorClickListener {
        public void onAnchorClick(Anchor anchor, int id,
                                  float widthRatio, float heightRatio,
                                  float x, float y, float rawX, float rawY);
    }

    public void setOnDrawAnchorListener(OnDrawAnchorListener onDrawAnchorListener) {
        this.onDrawAnchorListener = onDrawAnchorListener;
    }

    /**
     * Called for every anchor on each draw, inside the image matrix, with the shared rectAnchor,
     * which holds the last outline onDraw set and not necessarily this anchor's.
     */
    public interface OnDrawAnchorListener {
        public void onDrawAnchor(Anchor anchor, RectF rectAnchor,
                                 float widthRatio, float heightRatio,
                                 Canvas canvas);
    }

    public void setOnDrawAnchorAfterListener(OnDrawAnchorAfterListener onDrawAnchorAfterListener) {
        this.onDrawAnchorAfterListener = onDrawAnchorAfterListener;
    }

    /**
     * Called once per draw after the anchor loop with the current anchor and a copy of rectAnchor
     * taken on its turn; the rectangle is null when the current anchor is null or is not in the
     * map.
     */
    public interface OnDrawAnchorAfterListener {
        public void onDrawAnchorAfter(Anchor anchor, RectF rectAnchor,
                                      float widthRatio, float heightRatio,
                                      float widthRatioBitmap, float heightRatioBitmap,
                                      Canvas canvas);
    }

    /*--------------------------------Canvas------------------------------------*/
    @Override
    public void onDraw(Canvas canvas) {

        // The image is drawn first so that anchor outlines and highlights land on top of it.
        super.onDraw(canvas);
        //加入图片的矩阵变化
        canvas.save();
        // After concat, coordinates are in drawable space, so every box below follows pinch zoom
        // and pan without conversion; restore at the end undoes it for later drawing.
        canvas.concat(getImageMatrix());
        //因为Canvas可以直接绘制图片等 解决Canvas直接绘制从0,0开始的矩形与PhotoView的矩阵坐标和缩放手势不一样！
        if (isShowClickableAnchor || null != onDrawAnchorListener) {
            if (rectAnchor == null) {
                rectAnchor = new RectF();
            }
            if (path == null) {
                path = new Path();
            }
            if (anchors != null) {
                // Stays null unless the loop reaches the current anchor.
                RectF rectF = null;
                for (int key : anchors.keySet()) {
                    Anchor anchor = anchors.get(key);
                    float left, top, right, bottom;
                    // Type strings are matched exactly; rectangle anchors hold drawable-space
                    // coordinates that the ratios scale, so left 100 with widthRatio 2 draws at
                    // 200.
                    if (StringUtils.equals("矩形", anchor.type)) {
                        left = anchor.left * widthRatio;
                        top = anchor.top * heightRatio;
                        right = anchor.right * widthRatio;
                        bottom = anchor.bottom * heightRatio;
                        if (isShowClickableAnchor && anchor.showBorder) {
                            // Word and knowledge anchors get only a 0.2-unit strip along their
                            // bottom edge, an underline, instead of a full outline; a null parse
                            // type falls through to the full outline.
                            if (anchor.getParseType() != null && (anchor.getParseType().equals("word") || anchor.getParseType().equals("knowledge"))) {
                                rectAnchor.set(left, bottom - 0.2f, right, bottom);
                                canvas.drawRoundRect(rectAnchor, drawRoundRectRadius, drawRoundRectRadius, clickableStroke);
                            } else {
                                rectAnchor.set(left, top, right, bottom);
                                canvas.drawRoundRect(rectAnchor, drawRoundRectRadius, drawRoundRectRadius, clickableStroke);
                            }
                        }

                    } else if (StringUtils.equals("clickReadUnit", anchor.type)) {
                        // The icon's stored name is the last '/' segment of its path hashed with
                        // ResUNZip.MD5 and the key; a missing file, an exception from getNewRes or
                        // undecodable bytes all fall back to R.drawable.ic_wh.
                        if (anchor.getParseType() != null && anchor.getParseType().equals("icon")) {
                            String iconPath = anchor.getIconPath();
                            String str[] = iconPath.split("/");
                            String md5Coding = str[str.length - 1];
                            String publicKStr = UniNseSDK.getInstance().getAesKey();
                            md5Coding = ResUNZip.MD5(md5Coding, publicKStr);//文件存储的名称
                            String fileName = getFileName(iconPath);

                            Bitmap mBitmap;
                            //获取icon
                            File file = new File(fileName);
                            if (file.exists()) {
                                byte[] bytes = null;
                                try {
                                    bytes = (byte[]) ResUNZip.getNewRes(fileName, UniNseSDK.getInstance().getAesKey(), "", "", "page", md5Coding);
                                } catch (Exception e) {
                                    bytes = null;
                                }
                                // Null bytes skip decoding and go straight to the fallback image.
                                mBitmap = bytes == null ? null : ImageUtils.Bytes2Bimap(bytes);
                                if (mBitmap == null) {
                                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_wh);
                                }
                            } else {
                                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_wh);
                            }

                            // The int cast applies before the multiplication, so a ratio below 1
                            // truncates to 0: 0.8 gives 0, fails the check and both bitmap ratios
                            // become 1.
                            int width = (int) widthRatioBitmap * 100;
                            int height = (int) heightRatioBitmap * 100;
                            Bitmap bitmap = null;

                            if (width <= 0 || height <= 0) {
                                widthRatioBitmap = 1;
                                heightRatioBitmap = 1;
                            }


                            // The icon is scaled to 36 by 27 dp with zoomImg2; both device
                            // branches use the same size.
                            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                                bitmap = BitmapUtils.zoomImg2(mBitmap, dpToPx(36), dpToPx(27));
                            } else {
                                bitmap = BitmapUtils.zoomImg2(mBitmap, dpToPx(36), dpToPx(27));
                            }
                            // Writes back into the shared Anchor on every frame so right and
                            // bottom cover the icon in drawn units: left 100, widthRatio 1 and
                            // density 2 give right 100 + 40 = 140.
                            anchor.right = anchor.left * widthRatio + dpToPx(20);
                            anchor.bottom = anchor.top * heightRatio + dpToPx(20);

                            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // The draw filter adds anti-aliasing and bitmap filtering to every
                            // later draw on this canvas, not only to this icon.
                            PaintFlagsDrawFilter antialias = new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            mPaint.setFilterBitmap(true);
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(antialias);

                            // Scaled again to the same size before drawing.
                            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                                bitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                            } else {
                                bitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                            }
                            // The icon is shifted 7 dp left of the anchor unless that would put
                            // its left edge at or below 0; left 10 px with 7 dp = 14 px gives -4,
                            // so it is drawn at 10 instead.
                            float v = (anchor.left * widthRatio) - dpToPx(7);
                            if (v > 0) {
                                canvas.drawBitmap(bitmap, v, anchor.top * heightRatio, mPaint);
                            } else {
                                canvas.drawBitmap(bitmap, anchor.left * widthRatio, anchor.top * heightRatio, mPaint);
                            }

                        } else {//没有自有型icon  加载go

                            // Decoded and scaled once to (scale × 20) dp, for example 30 dp with
                            // scale 1.5; later changes to scale do not resize the cached bitmap.
                            if (goBitmap == null) {
                                goBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.go);
                                goBitmap = BitmapUtils.zoomImg3(mContext, goBitmap, dpToPx((int) (scale * 20)));
                            }
                            int width = (int) widthRatioBitmap * 100;
                            int height = (int) heightRatioBitmap * 100;
                            if (width <= 0 || height <= 0) {
                                widthRatioBitmap = 1;
                                heightRatioBitmap = 1;
                            }

                            // A 10 dp box is written back into the anchor from its scaled top-left
                            // corner, the same way as for icons but smaller.
                            anchor.right = anchor.left * widthRatio + dpToPx(10);
                            anchor.bottom = anchor.top * heightRatio + dpToPx(10);

                            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            PaintFlagsDrawFilter antialias = new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            mPaint.setFilterBitmap(true);
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(antialias);

                            canvas.drawBitmap(goBitmap, anchor.left * widthRatio, anchor.top * heightRatio, mPaint);

                        }
                    }
                    // Copies rectAnchor on the current anchor's turn so the after-listener gets
                    // that value even though the loop keeps reusing rectAnchor.
                    if (this.anchor != null && this.anchor.equals(anchor)) {
                        rectF = new RectF(rectAnchor);
                    }

                    if (null != onDrawAnchorListener) {
                        onDrawAnchorListener.onDrawAnchor(anchor, rectAnchor, widthRatio, heightRatio, canvas);
                    }

                }
                if (null != onDrawAnchorAfterListener) {
                    onDrawAnchorAfterListener.onDrawAnchorAfter(this.anchor, rectF, widthRatio, heightRatio, widthRatioBitmap, heightRatioBitmap, canvas);
                }
            }
        }
        // Tap highlight, drawn while non-empty; the highlight threads keep updating it, and
        // stopAnchorCutProcess or cleanAllClick empty it.
        if (rectClickAnchor != null && !rectClickAnchor.isEmpty() && rectClickAnchor != null) {
            canvas.drawRoundRect(rectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, clickFill);
            canvas.drawRoundRect(rectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, clickStroke);
        }


        // Multi-segment highlight from AnchorCutProcessList; entries stay 0,0,0,0 and draw as
        // empty until the thread fills them.
        if (rectClickList != null && rectClickList.size() > 0) {
            for (int i = 0; i < rectClickList.size(); i++) {
                RectF rectF = rectClickList.get(i);
                if (rectF != null) {
                    canvas.drawRoundRect(rectF, drawRoundRectRadius, drawRoundRectRadius, clickFill);
                    canvas.drawRoundRect(rectF, drawRoundRectRadius, drawRoundRectRadius, clickStroke);
                }
            }
        }
        // Repeat-read start and end boxes are drawn only in audio manager status 2 and only while
        // the matching start or end params exist; the same status keeps cleanAllClick,
        // stopAnchorCutProcess and resetData from emptying them.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            Log.e("xxrexxre", "1111");
            //需要画
            if (NewKBStandantPointAudioManager.getInstance().getStartParams() != null) {
                Log.e("xxrexxre", "2222");
                if ((startRectClickAnchor != null && !startRectClickAnchor.isEmpty())) {
                    if (startRectClickAnchor != null) {
                        Log.e("xxrexxre", "3333");
                        canvas.drawRoundRect(startRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickFill);
                        canvas.drawRoundRect(startRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickStroke);
                    }
                }
            }
            if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                if ((endRectClickAnchor != null && !endRectClickAnchor.isEmpty())) {
                    if (endRectClickAnchor != null) {
                        canvas.drawRoundRect(endRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickFill);
                        canvas.drawRoundRect(endRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickStroke);
                    }
                }
            }
        }

        // cleanClickPath resets this before each new rectangle highlight, so a stale stroke does
        // not show beside the box.
        if (clickPath != null && !clickPath.isEmpty()) {
            canvas.drawPath(clickPath, clickFill);
            canvas.drawPath(clickPath, clickStroke);
        }

        // Search highlight; stopAnchorCutProcess may have nulled it, which the null check covers.
        if (searchRectClickAnchor != null && !searchRectClickAnchor.isEmpty()) {
            //top < bottom && left < right
            if (searchRectClickAnchor != null) {
                canvas.drawRoundRect(searchRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, searchReadClickFill);
                canvas.drawRoundRect(searchRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, searchReadClickStroke);
            }
        }

        // Needs at least two points on anchorPrevious: the diameter is their x distance and the
        // centre sits one radius right of and below the first point. Points (10,20) and (30,20)
        // give r 10 and centre (20,30).
        if (clickCircle) {
            if (anchorPrevious != null) {
                RespBookPageConfig.PointBean point1 = anchorPrevious.pointBeanList.get(0);
                RespBookPageConfig.PointBean point2 = anchorPrevious.pointBeanList.get(1);
                float diffSize = point2.getX() - point1.getX();
                float r = diffSize / 2;
                canvas.drawCircle(point1.getX() + r, point1.getY() + r, r, clickFill);
            }
        }

        canvas.restore();

    }

    /*------------------------------------图片宽高设置------------------------------------*/
    public int getIntrinsicWidth() {
        // Returns the field filled by calculateWidthHeightRatio, not the current drawable's value.
        return getIntrinsicWidth;
    }

    public void setIntrinsicWidth(int getIntrinsicWidth) {
        // Overwritten by calculateWidthHeightRatio the next time an image is set.
        this.getIntrinsicWidth = getIntrinsicWidth;
    }

    public int getIntrinsicHeight() {
        return getIntrinsicHeight;
    }

    public void setIntrinsicHeight(int getIntrinsicHeight) {
        this.getIntrinsicHeight = getIntrinsicHeight;
    }

    /*------------------------------------图片和页面宽高比例------------------------------------*/
    public void setWidthRatio(float widthRatio) {
        // Overwritten by calculateWidthHeightRatio whenever an image is set, so set it after the
        // image if it must stick.
        this.widthRatio = widthRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

  /*------------------------------------设置并存储页面的点读点------------------------------------*/

    public void setAnchors(TreeMap<Integer, Anchor> anchors) {
        // Stores the map itself and posts no redraw, so outlines change on the next draw.
        this.anchors = anchors;
    }

  /*------------------------------------------点击检测------------------------------------------*/

    public void disposeEvent(MotionEvent event) {
        // Forwards the event's view and screen coordinates unchanged to the overload below, which
        // compares x and y with hit boxes expressed as fractions of the intrinsic size.
        disposeEvent(event.getX(), event.getY(), event.getRawX(), event.getRawY());
    }

    /**
     * 具体处理MotionEventposition
     *
     * @param x      触摸点X位置
     * @param y      触摸点Y位置
     * @param rawX   屏幕X位置
     * @param rawY   屏幕Y位置
     */
    public void disposeEvent(float x, float y, float rawX, float rawY) {

        // With no anchors the method returns without touching isWarnAnchor.
        if (anchors == null || anchors.size() == 0) {
            return;
        }

        //遍历所有的点读点 - 判断点读区内是否包含触摸位置
        if (anchors != null) {
            for (int key : anchors.keySet()) {
                Anchor anchor = anchors.get(key);
                // Anchors of any type other than the two handled here are never hit.
                if (StringUtils.equals("矩形", anchor.type)) {//矩形
                    //1.把矩形缩放和拉伸至屏幕大小 2.判断成比率0-1
                    float left = widthRatio * anchor.left / getIntrinsicWidth;
                    float top = heightRatio * anchor.top / getIntrinsicHeight;
                    float right = widthRatio * anchor.right / getIntrinsicWidth;
                    float bottom = heightRatio * anchor.bottom / getIntrinsicHeight;
                    RectF rectF = new RectF(left, top, right, bottom);
                    if (rectF.contains(x, y)) {
                        this.anchor = anchor;
                        // A hit after a miss clears the warning and redraws once.
                        if (isWarnAnchor) {
                            isWarnAnchor = false;
                            postInvalidate();
                        }
                        //判断点读区内是否包含触摸位置, 并回调接口
                        if (null != onAnchorClickListener)
                            onAnchorClickListener.onAnchorClick(anchor, anchor.id, widthRatio, heightRatio, x, y, rawX, rawY);
                        return;

                    }
                } else if (StringUtils.equals("clickReadUnit", anchor.type)) {
                    //1.把矩形缩放和拉伸至屏幕大小 2.判断成比率0-1
                    float left = widthRatio * anchor.left / getIntrinsicWidth;
                    float top = heightRatio * anchor.top / getIntrinsicHeight;
                    // clickReadUnit boxes add a fixed size in pixels, (scale × 20) dp wide and
                    // (scale × 25) dp tall, to the anchor's corner and divide by the intrinsic
                    // size; scale 1, density 2 and width 1000 give a width of 40 / 1000 = 0.04.
                    float right = (widthRatio * anchor.left + dpToPx((int) (scale * 20))) / getIntrinsicWidth;
                    float bottom = (heightRatio * anchor.top + dpToPx((int) (scale * 25.0))) / getIntrinsicHeight;

                    RectF rectF = new RectF(left, top, right, bottom);
                    if (rectF.contains(x, y)) {
                        this.anchor = anchor;
                        int intrinsicHeight = getHeight();//view 的真实高度[手点击区域高度]
                        // The anchor's top-left corner in view pixels, truncated to whole pixels,
                        // replaces rawX and rawY in the callback: a view width of 500 with
                        // fraction 0.2 gives 100.
                        float left1 = (int) (getWidth() * (widthRatio * anchor.left / getIntrinsicWidth));
                        float top1 = (int) (intrinsicHeight * (heightRatio * anchor.top / getIntrinsicHeight));
                        Log.e("xxdaxx", left1 + ":" + top1);
                        if (isWarnAnchor) {
                            isWarnAnchor = false;
                            postInvalidate();
                        }
                        //判断点读区内是否包含触摸位置, 并回调接口
                        if (null != onAnchorClickListener)
                            onAnchorClickListener.onAnchorClick(anchor, anchor.id, widthRatio, heightRatio, x, y, left1, top1);
                        return;

                    }
                }
            }
        }

        // On a miss the flag is raised and a redraw posted only on the first miss in a row.
        if (isWarnAnchor) return;
        isWarnAnchor = true;
        postInvalidate();
    }

    /** dp转px */
    public int dpToPx(int dpVal) {
        // The result is truncated toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());

    }



    /**
     * Uses the root size stored in preferences. When it is present and a drawable is set, the
     * layout params must be RelativeLayout params. Example of a small image: 800x600 in a
     * 1000x800 root gives 0.8 and 0.75, so scale is 0.8, the view is stretched to match the
     * parent, and the anchor ratios are reset to 1.
     */
    public void calculateWidthHeightRatio() {
        /**获取图层的宽度进行计算宽度*/
        int layoutWidth = SharedPreferencesUtils.getInt(mContext, "rootWidth", -1);
        int layoutHeight = SharedPreferencesUtils.getInt(mContext, "rootHeight", -1);
        // The -1 defaults mean no root size has been stored; then only the else branch runs,
        // setting both ratios to 1 and leaving scale and the intrinsic size as they were.
        if (layoutWidth > 0 && layoutHeight > 0 && getDrawable() != null) {

            getIntrinsicWidth = getDrawable().getIntrinsicWidth();
            getIntrinsicHeight = getDrawable().getIntrinsicHeight();

            if (getIntrinsicWidth <= layoutWidth && getIntrinsicHeight <= layoutHeight) {
                Log.e("xhadda333", "w" + getIntrinsicWidth + ":h" + getIntrinsicHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);
                widthRatio = (float) getIntrinsicWidth / (float) layoutWidth;
                heightRatio = (float) getIntrinsicHeight / (float) layoutHeight;
                scale = widthRatio > heightRatio ? widthRatio : heightRatio;//当图片比较小时，放大倍数
                widthRatioBitmap = scale;
                heightRatioBitmap = scale;
                widthRatio = 1;
                heightRatio = 1;

            } else {
                // Larger image: 2000 × 1600 in a 1000 × 800 root gives 2 and 2, so scale 2,
                // WRAP_CONTENT width and all four ratios 2; with 2000 × 800 the ratios 2 and 1
                // both become 2, so anchors scale uniformly by the larger ratio.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                widthRatio = (float) getIntrinsicWidth / (float) layoutWidth;
                heightRatio = (float) getIntrinsicHeight / (float) layoutHeight;
                scale = widthRatio > heightRatio ? widthRatio : heightRatio;
                widthRatio = scale;
                heightRatio = scale;
                widthRatioBitmap = scale;
                heightRatioBitmap = scale;
            }

        } else {
            Log.e("xhadda444", "w");
            widthRatio = 1;
            heightRatio = 1;
        }


    }


    /**取消所有点的点击状态*/
    public void cleanAllClick() {
        // Drops every highlight except the repeat-read boxes in audio status 2; running threads
        // are not stopped and may refill their box on their next step.
        clickCircle = false;
        /**笔画路径*/
        if (clickPath != null) {
            clickPath.reset();
        }
        /**正方形路径*/
        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
        }
        /**多个点检测*/
        if (rectClickList != null) {
            // Nulled rather than cleared, so both onDraw and AnchorCutProcessList's run loop see
            // no list.
            rectClickList = null;
        }

        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 2) {
            if (startRectClickAnchor != null) {
                startRectClickAnchor.setEmpty();
            }
            if (endRectClickAnchor != null) {
                endRectClickAnchor.setEmpty();
            }
        }

        if (searchRectClickAnchor != null) {
            searchRectClickAnchor.setEmpty();
        }
        postInvalidate();
    }


    /**
     * 设置当前点击的点读点并执行点击动画
     *
     * @param anchor 对应图片的位置信息
     */
    public void setCurrentClickAnchor(Anchor anchor) {
        // Null is ignored. A point string with two or more ';' segments shows all segments at once
        // through AnchorCutProcessList; one segment or no string tweens a single box. Exceptions,
        // such as a bad number in a segment, are swallowed and leave the fields already set here
        // in place.
        if (anchor == null) return;
        try {
            this.anchor = anchor;
            rectClickList = null;
            mAnchorPoint = anchor.point;
            if (mAnchorPoint != null) {
                String[] parts = mAnchorPoint.split(";");
                if (parts == null || parts.length <= 0 || parts[0] == null) {
                    runAnchorCutProcess();
                } else if (parts.length == 1) {
                    runAnchorCutProcess();
                } else {
                    runAnchorCutProcessList();
                }
            } else {
                runAnchorCutProcess();
            }
        } catch (Exception e) {

        }
    }

    /** Highlights the sentence continuous reading has reached, as a tap on it would. */
    public void setCurrentClickAnchorForCr(Anchor anchor) {
        setCurrentClickAnchor(anchor);
    }

    /**
     * 设置当前点击的点读点并执行点击动画
     *
     * @param anchor 对应图片的位置信息
     */
    public void setCurrentFuduClickAnchor(Anchor anchor) {
        // Always tweens one box, whatever the number of segments in the point string.
        if (anchor == null) return;
        try {
            this.anchor = anchor;
            rectClickList = null;
            mAnchorPoint = anchor.point;
            runAnchorCutProcess();
        } catch (Exception e) {

        }
    }

    /**
     * 设置查词的点读点并执行点击动画
     *
     * @param anchor 对应图片的位置信息
     */
    public void setSearchClickAnchor(Anchor anchor) {
        // Same split rule as setCurrentClickAnchor, but for searchAnchor and mSearchAnchorPoint;
        // the list form draws into rectClickList with the click paints, and the single form into
        // searchRectClickAnchor with the search paints.
        if (anchor == null) return;
        try {
            this.searchAnchor = anchor;
            rectClickList = null;
            mSearchAnchorPoint = anchor.point;
            if (mSearchAnchorPoint != null) {

                String[] parts = mSearchAnchorPoint.split(";");

                if (parts == null || parts.length <= 0 || parts[0] == null) {
                    runSearchAnchorCutProcess();
                } else if (parts.length == 1) {
                    runSearchAnchorCutProcess();
                } else {
                    runSearchAnchorCutProcessList();
                }
            } else {
                runSearchAnchorCutProcess();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 设置复读起点并执行点击动画
     *
     * @param anchor 对应图片的位置信息
     */
    public void setReReadStartClickAnchor(Anchor anchor) {
        // Not wrapped in try/catch like the other setters, so an exception from the thread setup
        // reaches the caller.
        if (anchor == null) return;
        this.startReReadAnchor = anchor;
        runStartReReadAnchorCutProcess();
    }

    /**
     * 设置复读终点并执行点击动画
     *
     * @param anchor 对应图片的位置信息
     */
    public void setReReadEndClickAnchor(Anchor anchor) {
        if (anchor == null) return;
        this.endReReadAnchor = anchor;
        runEndReReadAnchorCutProcess();
    }

    private void cleanClickCircle() {
        clickCircle = false;
        postInvalidate();
    }

    private void cleanClickPath() {
        if (clickPath != null) {
            clickPath.reset();
            postInvalidate();
        }
    }

    /**
     * Only rectangle anchors animate. Interrupting the previous thread makes its sleep throw, so
     * it calls stopAnchorCutProcess and exits; a new thread starts from anchorPrevious's position.
     */
    private void runAnchorCutProcess() {
        try {
            if (anchor == null) return;
            if (StringUtils.equals("矩形", anchor.type)) {
                cleanClickPath();
                cleanClickCircle();
                if (anchorCutProcess != null)
                    anchorCutProcess.interrupt();
                anchorCutProcess = new AnchorCutProcess(NewAnchorImageView.this);
                anchorCutProcess.start();
            }

        } catch (Exception e) {

        }

    }

    private void runSearchAnchorCutProcess() {
        try {
            if (searchAnchor == null) return;
            if (StringUtils.equals("矩形", searchAnchor.type)) {
                cleanClickPath();
                cleanClickCircle();
                if (searchAnchorCutProcess != null)
                    searchAnchorCutProcess.interrupt();
                searchAnchorCutProcess = new SearchAnchorCutProcess(NewAnchorImageView.this);
                searchAnchorCutProcess.start();
            }

        } catch (Exception e) {
            Log.e("xxxx123", e.getMessage());
        }

    }

    /**
     * anchorPrevious is cleared first, so the start box always grows from 0,0,0,0 instead of
     * sliding from the last tapped anchor.
     */
    private void runStartReReadAnchorCutProcess() {
        if (startReReadAnchor == null) return;
        if (StringUtils.equals("矩形", startReReadAnchor.type)) {
            cleanClickPath();
            cleanClickCircle();
            if (startReReadAnchorCutProcess != null)
                startReReadAnchorCutProcess.interrupt();
            if (anchorPrevious != null)
                anchorPrevious = null;
            startReReadAnchorCutProcess = new StartReReadAnchorCutProcess(NewAnchorImageView.this);
            startReReadAnchorCutProcess.start();
        }
    }

    private void runEndReReadAnchorCutProcess() {
        if (endReReadAnchor == null) return;
        if (StringUtils.equals("矩形", endReReadAnchor.type)) {
            cleanClickPath();
            cleanClickCircle();
            if (endReReadAnchorCutProcess != null)
                endReReadAnchorCutProcess.interrupt();
            endReReadAnchorCutProcess = new EndReReadAnchorCutProcess(NewAnchorImageView.this);
            endReReadAnchorCutProcess.start();
        }
    }

    /**
     * rectClickAnchor is emptied before the list thread starts so that a single box does not
     * linger beside the segment boxes.
     */
    private void runAnchorCutProcessList() {
        if (anchor == null) return;
        if (StringUtils.equals("矩形", anchor.type)) {
            cleanClickPath();
            cleanClickCircle();
            if (rectClickAnchor != null) {
                rectClickAnchor.setEmpty();
            }

            if (anchorCutProcessList != null)
                anchorCutProcessList.interrupt();
            anchorCutProcessList = new AnchorCutProcessList(NewAnchorImageView.this);
            anchorCutProcessList.start();
        }
    }

    /**
     * Reuses AnchorCutProcessList with search set to true; searchRectClickAnchor is emptied so
     * only the segments show.
     */
    private void runSearchAnchorCutProcessList() {
        if (searchAnchor == null) return;
        if (StringUtils.equals("矩形", searchAnchor.type)) {
            cleanClickPath();
            cleanClickCircle();
            if (searchRectClickAnchor != null) {
                searchRectClickAnchor.setEmpty();

            }

            if (searchAnchorCutProcessList != null)
                searchAnchorCutProcessList.interrupt();
            searchAnchorCutProcessList = new AnchorCutProcessList(NewAnchorImageView.this, true);
            searchAnchorCutProcessList.start();
        }
    }


    /**
     * Tweens rectClickAnchor from anchorPrevious, or from 0,0,0,0 if there is none, to anchor.
     * Each 5 ms step adds 10 to the multiplier and each edge moves by its difference / 200 times
     * that, so the box reaches the target after 20 steps, about 100 ms; for example, left 0 to 100
     * moves 5 per step.
     */
    public class AnchorCutProcess extends Thread {
        public NewAnchorImageView anchorImageView;
        public float leftP;
        public float rightP;
        public float topP;
        public float bottomP;

        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;

        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;

        public int diffMovElementMultipleIncrement;

        public AnchorCutProcess(NewAnchorImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            // Set in the constructor, on the calling thread, so rectClickAnchor already shows the
            // start position before run begins.
            isAnchorCutProcess = true;
            if (rectClickAnchor == null) {
                rectClickAnchor = new RectF();
            }

            if (anchorPrevious != null) {
                leftP = anchorPrevious.left;
                rightP = anchorPrevious.right;
                topP = anchorPrevious.top;
                bottomP = anchorPrevious.bottom;
            }

            // anchor must be non-null here; runAnchorCutProcess checks it before constructing.
            leftD = anchor.left - leftP;
            rightD = anchor.right - rightP;
            topD = anchor.top - topP;
            bottomD = anchor.bottom - bottomP;


            rectClickAnchor.set(leftP * widthRatio, topP * heightRatio, rightP * widthRatio, bottomP * heightRatio);

            leftDMovElement = leftD / 200;
            rightDMovElement = rightD / 200;
            topDMovElement = topD / 200;
            bottomDMovElement = bottomD / 200;

        }

        @Override
        public void run() {
            for (; ; ) {
                // Exits when any thread or resetData clears the shared flag, or when anchor is
                // nulled.
                if (!isAnchorCutProcess) break;
                if (anchor == null) break;
                diffMovElementMultipleIncrement = diffMovElementMultipleIncrement + 10;//单位时间内移动的距离
                try {
                    sleep(5);
                } catch (InterruptedException e) {


                /*
                取消点击效果，并且跳出 这个点读过程
                 */
                    anchorImageView.stopAnchorCutProcess();
                    break;

                }
                float left = leftP + (leftDMovElement * diffMovElementMultipleIncrement);
                float right = rightP + (rightDMovElement * diffMovElementMultipleIncrement);
                float top = topP + (topDMovElement * diffMovElementMultipleIncrement);
                float bottom = bottomP + (bottomDMovElement * diffMovElementMultipleIncrement);

                try {
                    // Snapping within 2 units absorbs float rounding so that the equality test
                    // below can succeed.
                    if (Math.abs(left - anchor.left) <= 2.0f) {
                        left = anchor.left;
                    }

                    if (Math.abs(right - anchor.right) <= 2.0f) {
                        right = anchor.right;
                    }

                    if (Math.abs(top - anchor.top) <= 2.0f) {
                        top = anchor.top;
                    }

                    if (Math.abs(bottom - anchor.bottom) <= 2.0f) {
                        bottom = anchor.bottom;
                    }


                    // The box is shared with onDraw on the UI thread; postInvalidate is used
                    // because this loop runs off the UI thread.
                    rectClickAnchor.set(left * widthRatio, top * heightRatio, right * widthRatio, bottom * heightRatio);
                    anchorImageView.postInvalidate();


                    // Completion hands the anchor to anchorPrevious, so the next tween starts
                    // here, and nulls anchor; the other exits leave anchor set.
                    if (anchor != null && left == anchor.left && top == anchor.top && right == anchor.right && bottom == anchor.bottom) {
                        isAnchorCutProcess = false;
                        anchorPrevious = anchor;
                        anchor = null;
                        break;
                    }

                } catch (Exception e) {
                    // An exception empties the highlights, but the loop continues and ends only on
                    // the checks at its top.
                    anchorImageView.stopAnchorCutProcess();
                }

            }

        }
    }

    /**
     * Same 20-step tween as AnchorCutProcess, for searchAnchor into searchRectClickAnchor; here an
     * exception inside a step also ends the loop.
     */
    public class SearchAnchorCutProcess extends Thread {
        public NewAnchorImageView anchorImageView;
        public float leftP;
        public float rightP;
        public float topP;
        public float bottomP;

        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;

        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;

        public int diffMovElementMultipleIncrement;

        public SearchAnchorCutProcess(NewAnchorImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            // Recreated here when stopAnchorCutProcess has nulled it.
            if (searchRectClickAnchor == null) {
                searchRectClickAnchor = new RectF();
            }

            if (anchorPrevious != null) {
                leftP = anchorPrevious.left;
                rightP = anchorPrevious.right;
                topP = anchorPrevious.top;
                bottomP = anchorPrevious.bottom;
            }

            leftD = searchAnchor.left - leftP;
            rightD = searchAnchor.right - rightP;
            topD = searchAnchor.top - topP;
            bottomD = searchAnchor.bottom - bottomP;


            searchRectClickAnchor.set(leftP * widthRatio, topP * heightRatio, rightP * widthRatio, bottomP * heightRatio);

            leftDMovElement = leftD / 200;
            rightDMovElement = rightD / 200;
            topDMovElement = topD / 200;
            bottomDMovElement = bottomD / 200;

        }

        @Override
        public void run() {
            for (; ; ) {
                if (!isAnchorCutProcess) break;
                if (searchAnchor == null) break;
                diffMovElementMultipleIncrement = diffMovElementMultipleIncrement + 10;//单位时间内移动的距离
                try {
                    sleep(5);
                } catch (InterruptedException e) {


                /*
                取消点击效果，并且跳出 这个点读过程
                 */
                    anchorImageView.stopAnchorCutProcess();
                    break;

                }
                float left = leftP + (leftDMovElement * diffMovElementMultipleIncrement);
                float right = rightP + (rightDMovElement * diffMovElementMultipleIncrement);
                float top = topP + (topDMovElement * diffMovElementMultipleIncrement);
                float bottom = bottomP + (bottomDMovElement * diffMovElementMultipleIncrement);

                try {
                    if (Math.abs(left - searchAnchor.left) <= 2.0f) {
                        left = searchAnchor.left;
                    }

                    if (Math.abs(right - searchAnchor.right) <= 2.0f) {
                        right = searchAnchor.right;
                    }

                    if (Math.abs(top - searchAnchor.top) <= 2.0f) {
                        top = searchAnchor.top;
                    }

                    if (Math.abs(bottom - searchAnchor.bottom) <= 2.0f) {
                        bottom = searchAnchor.bottom;
                    }


                    searchRectClickAnchor.set(left * widthRatio, top * heightRatio, right * widthRatio, bottom * heightRatio);
                    anchorImageView.postInvalidate();


                    if (searchAnchor != null && left == searchAnchor.left && top == searchAnchor.top && right == searchAnchor.right && bottom == searchAnchor.bottom) {
                        isAnchorCutProcess = false;
                        // A completed search becomes anchorPrevious, so the next tap highlight
                        // slides from the search result.
                        anchorPrevious = searchAnchor;
                        searchAnchor = null;
                        break;
                    }

                } catch (Exception e) {
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }

            }

        }
    }


    /**
     * Same tween for the repeat-read start box. On completion only the flag is cleared:
     * startReReadAnchor and its box stay, and anchorPrevious is not updated.
     */
    public class StartReReadAnchorCutProcess extends Thread {
        public NewAnchorImageView anchorImageView;
        public float leftP;
        public float rightP;
        public float topP;
        public float bottomP;

        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;

        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;

        public int diffMovElementMultipleIncrement;

        public StartReReadAnchorCutProcess(NewAnchorImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            if (startRectClickAnchor == null) {
                startRectClickAnchor = new RectF();
            }

            if (anchorPrevious != null) {
                leftP = anchorPrevious.left;
                rightP = anchorPrevious.right;
                topP = anchorPrevious.top;
                bottomP = anchorPrevious.bottom;
            }

            leftD = startReReadAnchor.left - leftP;
            rightD = startReReadAnchor.right - rightP;
            topD = startReReadAnchor.top - topP;
            bottomD = startReReadAnchor.bottom - bottomP;


            startRectClickAnchor.set(leftP * widthRatio, topP * heightRatio, rightP * widthRatio, bottomP * heightRatio);

            leftDMovElement = leftD / 200;
            rightDMovElement = rightD / 200;
            topDMovElement = topD / 200;
            bottomDMovElement = bottomD / 200;

        }

        @Override
        public void run() {
            for (; ; ) {
                if (!isAnchorCutProcess) break;
                if (startReReadAnchor == null) break;
                diffMovElementMultipleIncrement = diffMovElementMultipleIncrement + 10;//单位时间内移动的距离
                try {
                    sleep(5);
                } catch (InterruptedException e) {


                /*
                取消点击效果，并且跳出 这个点读过程
                 */
                    anchorImageView.stopAnchorCutProcess();
                    break;

                }
                float left = leftP + (leftDMovElement * diffMovElementMultipleIncrement);
                float right = rightP + (rightDMovElement * diffMovElementMultipleIncrement);
                float top = topP + (topDMovElement * diffMovElementMultipleIncrement);
                float bottom = bottomP + (bottomDMovElement * diffMovElementMultipleIncrement);

                try {
                    if (Math.abs(left - startReReadAnchor.left) <= 2.0f) {
                        left = startReReadAnchor.left;
                    }

                    if (Math.abs(right - startReReadAnchor.right) <= 2.0f) {
                        right = startReReadAnchor.right;
                    }

                    if (Math.abs(top - startReReadAnchor.top) <= 2.0f) {
                        top = startReReadAnchor.top;
                    }

                    if (Math.abs(bottom - startReReadAnchor.bottom) <= 2.0f) {
                        bottom = startReReadAnchor.bottom;
                    }


                    startRectClickAnchor.set(left * widthRatio, top * heightRatio, right * widthRatio, bottom * heightRatio);
                    anchorImageView.postInvalidate();


                    if (startReReadAnchor != null && left == startReReadAnchor.left && top == startReReadAnchor.top && right == startReReadAnchor.right && bottom == startReReadAnchor.bottom) {
                        isAnchorCutProcess = false;
                        break;
                    }

                } catch (Exception e) {
                    anchorImageView.stopAnchorCutProcess();
                }

            }

        }
    }

    /**
     * Same tween for the repeat-read end box; the end anchor is not nulled on completion, so the
     * box stays until it is cleared.
     */
    public class EndReReadAnchorCutProcess extends Thread {
        public NewAnchorImageView anchorImageView;
        public float leftP;
        public float rightP;
        public float topP;
        public float bottomP;

        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;

        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;

        public int diffMovElementMultipleIncrement;

        public EndReReadAnchorCutProcess(NewAnchorImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            if (endRectClickAnchor == null) {
                endRectClickAnchor = new RectF();
            }

            // Starts from the start anchor's box only when both are set;
            // runStartReReadAnchorCutProcess nulls anchorPrevious and the start tween never sets
            // it, so after it this starts from 0,0,0,0 unless another tween completes first.
            if (anchorPrevious != null && startReReadAnchor != null) {
                leftP = startReReadAnchor.left;
                rightP = startReReadAnchor.right;
                topP = startReReadAnchor.top;
                bottomP = startReReadAnchor.bottom;
            }

            leftD = endReReadAnchor.left - leftP;
            rightD = endReReadAnchor.right - rightP;
            topD = endReReadAnchor.top - topP;
            bottomD = endReReadAnchor.bottom - bottomP;


            endRectClickAnchor.set(leftP * widthRatio, topP * heightRatio, rightP * widthRatio, bottomP * heightRatio);

            leftDMovElement = leftD / 200;
            rightDMovElement = rightD / 200;
            topDMovElement = topD / 200;
            bottomDMovElement = bottomD / 200;

        }

        @Override
        public void run() {
            for (; ; ) {
                if (!isAnchorCutProcess) break;
                if (endReReadAnchor == null) break;
                diffMovElementMultipleIncrement = diffMovElementMultipleIncrement + 10;//单位时间内移动的距离
                try {
                    sleep(5);
                } catch (InterruptedException e) {


                /*
                取消点击效果，并且跳出 这个点读过程
                 */
                    anchorImageView.stopAnchorCutProcess();
                    break;

                }
                float left = leftP + (leftDMovElement * diffMovElementMultipleIncrement);
                float right = rightP + (rightDMovElement * diffMovElementMultipleIncrement);
                float top = topP + (topDMovElement * diffMovElementMultipleIncrement);
                float bottom = bottomP + (bottomDMovElement * diffMovElementMultipleIncrement);

                try {
                    if (Math.abs(left - endReReadAnchor.left) <= 2.0f) {
                        left = endReReadAnchor.left;
                    }

                    if (Math.abs(right - endReReadAnchor.right) <= 2.0f) {
                        right = endReReadAnchor.right;
                    }

                    if (Math.abs(top - endReReadAnchor.top) <= 2.0f) {
                        top = endReReadAnchor.top;
                    }

                    if (Math.abs(bottom - endReReadAnchor.bottom) <= 2.0f) {
                        bottom = endReReadAnchor.bottom;
                    }


                    endRectClickAnchor.set(left * widthRatio, top * heightRatio, right * widthRatio, bottom * heightRatio);
                    anchorImageView.postInvalidate();


                    if (endReReadAnchor != null && left == endReReadAnchor.left && top == endReReadAnchor.top && right == endReReadAnchor.right && bottom == endReReadAnchor.bottom) {
                        isAnchorCutProcess = false;
                        break;
                    }

                } catch (Exception e) {
                    anchorImageView.stopAnchorCutProcess();
                }

            }

        }
    }


    /**
     * Shows every segment of mAnchorPoint, or of mSearchAnchorPoint for a search, at once, with no
     * tween. Each segment must be
     * "left,right,top,bottom" with at least four numbers; shorter segments are skipped.
     */
    public class AnchorCutProcessList extends Thread {


        public NewAnchorImageView anchorImageView;

        /**
         * Absolute edges parsed from each segment, not differences, in the string's order left,
         * right, top, bottom.
         */
        public List<Float> leftDList;
        public List<Float> rightDList;
        public List<Float> topDList;
        public List<Float> bottomDList;

        /**
         * Chooses mSearchAnchorPoint and searchAnchor instead of mAnchorPoint and anchor.
         */
        private final boolean search;

        public AnchorCutProcessList(NewAnchorImageView anchorImageView) {
            this(anchorImageView, false);
        }

        /**
         * Private, so only this class creates search instances.
         */
        private AnchorCutProcessList(NewAnchorImageView anchorImageView, boolean search) {
            this.search = search;
            leftDList = new ArrayList<>();
            rightDList = new ArrayList<>();
            topDList = new ArrayList<>();
            bottomDList = new ArrayList<>();
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            // rectClickList is replaced here, on the calling thread, with one zero box per parsed
            // segment.
            rectClickList = new ArrayList<>();
            String[] parts = (search ? mSearchAnchorPoint : mAnchorPoint).split(";");
            if (parts != null && parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    String point = parts[i];
                    // Right comes before top: '10,50,20,40' gives a box from (10,20) to (50,40)
                    // before the ratios. A non-numeric value throws NumberFormatException out of
                    // the constructor.
                    String[] pointPart = point.split(",");
                    if (pointPart == null || pointPart.length <= 3) {
                        continue;
                    }
                    leftDList.add(i, Float.parseFloat(pointPart[0]));
                    rightDList.add(i, Float.parseFloat(pointPart[1]));
                    topDList.add(i, Float.parseFloat(pointPart[2]));
                    bottomDList.add(i, Float.parseFloat(pointPart[3]));
                    RectF rectF = new RectF();
                    rectF.set(0, 0, 0, 0);
                    if (rectClickList != null) {
                        rectClickList.add(i, rectF);
                    }
                }
            }
        }

        @Override
        public void run() {
            for (; ; ) {
                if (!isAnchorCutProcess) break;
                // Reads the same point string the constructor parsed; a null string means there is
                // nothing left to draw.
                if ((search ? mSearchAnchorPoint : mAnchorPoint) == null) break;
                try {
                    sleep(5);
                } catch (InterruptedException e) {
                    /*
                取消点击效果，并且跳出 这个点读过程
                 */
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }
                // All boxes are filled in one pass after a single 5 ms sleep, with no tween. If
                // the list is null or empty, the loop keeps sleeping until the flag is cleared or
                // the point string is nulled.
                if (rectClickList != null && rectClickList.size() > 0) {
                    for (int i = 0; i < rectClickList.size(); i++) {
                        try {

                            float leftDMovElement = leftDList.get(i);
                            float rightDMovElement = rightDList.get(i);
                            float topDMovElement = topDList.get(i);
                            float bottomDMovElement = bottomDList.get(i);
                            // Ratios are applied as in the single tween: left 10 with widthRatio 2
                            // becomes 20.
                            rectClickList.get(i).set(leftDMovElement * widthRatio, topDMovElement * heightRatio, rightDMovElement * widthRatio, bottomDMovElement * heightRatio);
                        } catch (Exception e) {
                            anchorImageView.stopAnchorCutProcess();
                        }

                    }
                    anchorImageView.postInvalidate();


                    // Clears the shared flag and hands the anchor to anchorPrevious, as a
                    // completed single tween does.
                    isAnchorCutProcess = false;
                    if (search) {
                        anchorPrevious = searchAnchor;
                        searchAnchor = null;
                    } else {
                        anchorPrevious = anchor;
                        anchor = null;
                    }
                    break;

                }
            }
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param clickableColor 描边颜色
     * @param clickColor     点击颜色 - stroke
     * @param fuduColor      复读颜色 - fill
     * @param searchColor    查词颜色
     */
    public void setPaintColor(String clickableColor, String clickColor, String fuduColor, String searchColor) {
        //加入对于平板等宽度的设置
        setLineWidth();
        //点读描边
        clickableStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setLineWidth has just set tablekuang, so every stroke width below uses it; inside this
        // method the parameters fuduColor and searchColor hide the static constants of the same
        // names.
        clickableStroke.setStrokeWidth(tablekuang);
        clickableStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        clickableStroke.setStrokeCap(Paint.Cap.SQUARE);
        // An unparseable colour makes Color.parseColor throw, leaving the paints already built
        // here replaced and the rest unchanged.
        clickableStroke.setColor(Color.parseColor(clickableColor));

        //点击填充
        clickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickFill.setStyle(Paint.Style.STROKE);
        clickFill.setStrokeCap(Paint.Cap.ROUND);
        clickFill.setStrokeWidth(tablekuang);
        // clickFill ignores the parameters and always uses this fixed colour string.
        clickFill.setColor(Color.parseColor("#7263FF"));

        //点击描边
        clickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        clickStroke.setColor(Color.parseColor(clickColor));
        clickStroke.setStrokeWidth(tablekuang);
        clickStroke.setStrokeCap(Paint.Cap.SQUARE);
        //点击填充
        reReadClickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickFill.setStyle(Paint.Style.FILL_AND_STROKE);
        reReadClickFill.setStrokeCap(Paint.Cap.ROUND);
        reReadClickFill.setColor(Color.parseColor(fuduColor));

        //点击描边
        reReadClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickStroke.setStyle(Paint.Style.STROKE);
        // The stroke colour is the static fuduColorOutColor, not a parameter.
        reReadClickStroke.setColor(Color.parseColor(fuduColorOutColor));
        reReadClickStroke.setStrokeWidth(tablekuang);
        reReadClickStroke.setStrokeCap(Paint.Cap.SQUARE);

        //点击填充
        searchReadClickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        searchReadClickFill.setStyle(Paint.Style.STROKE);
        searchReadClickFill.setStrokeCap(Paint.Cap.ROUND);
        // No stroke width is set on this paint, so it keeps Paint's default.
        searchReadClickFill.setColor(Color.parseColor(searchColor));

        //点击描边
        searchReadClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        searchReadClickStroke.setStyle(Paint.Style.STROKE);
        searchReadClickStroke.setColor(Color.parseColor(searchColor));
        searchReadClickStroke.setStrokeWidth(tablekuang);
        searchReadClickStroke.setStrokeCap(Paint.Cap.SQUARE);


    }

    /**
     * 设置画笔颜色
     *
     * @param color 点读描边及点击颜色
     */
    public void setPaintColor(String color) {
        //加入对于平板等宽度的设置
        setLineWidth();
        //点读描边
        clickableStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Single-colour variant: outlines and tap highlights use color, the repeat-read paints use
        // the static fuduColor and fuduColorOutColor, and the search fill uses pointbgColor.
        clickableStroke.setStrokeWidth(tablekuang);
        clickableStroke.setStyle(Paint.Style.STROKE);
        clickableStroke.setStrokeCap(Paint.Cap.SQUARE);
        clickableStroke.setColor(Color.parseColor(color));

        //点击填充
        clickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickFill.setStyle(Paint.Style.FILL_AND_STROKE);
        clickFill.setStrokeCap(Paint.Cap.ROUND);
        clickFill.setColor(Color.parseColor(color));

        //点击描边
        clickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickStroke.setStyle(Paint.Style.STROKE);
        clickStroke.setColor(Color.parseColor(color));
        clickStroke.setStrokeWidth(tablekuang);
        clickStroke.setStrokeCap(Paint.Cap.SQUARE);
        //点击填充
        reReadClickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickFill.setStyle(Paint.Style.FILL);
        reReadClickFill.setStrokeCap(Paint.Cap.ROUND);
        reReadClickFill.setColor(Color.parseColor(fuduColor));

        //点击描边
        reReadClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickStroke.setStyle(Paint.Style.STROKE);
        reReadClickStroke.setColor(Color.parseColor(fuduColorOutColor));
        reReadClickStroke.setStrokeWidth(tablekuang);
        reReadClickStroke.setStrokeCap(Paint.Cap.SQUARE);

        //点击填充
        searchReadClickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        searchReadClickFill.setStyle(Paint.Style.FILL_AND_STROKE);
        searchReadClickFill.setStrokeCap(Paint.Cap.ROUND);
        searchReadClickFill.setColor(Color.parseColor(pointbgColor));

        //点击描边
        searchReadClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        searchReadClickStroke.setStyle(Paint.Style.STROKE);
        searchReadClickStroke.setColor(Color.parseColor(searchColor));
        searchReadClickStroke.setStrokeWidth(tablekuang);
        searchReadClickStroke.setStrokeCap(Paint.Cap.SQUARE);


    }

    /**
     * @Description: 设置线宽 - 多用于适配平板
     */
    public void setLineWidth() {
        // Both branches set 4; the value is static, so every instance and every paint built
        // afterwards uses 4.
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
            tablekuang = 4;
        } else {
            tablekuang = 4;
        }
    }

    /**
     * @Description: 设置默认显示图片 - 比如正在加载图片
     */
    public void setDefaultImageResId(int id) {
        // CENTER replaces the FIT_XY set in init, and nothing in this class sets FIT_XY again.
        setScaleType(ScaleType.CENTER);
        setImageResource(id);
    }

    public void setIShowClickableAnchor(boolean isShowClickableAnchor) {
        // The redraw makes the outlines appear or disappear at once.
        this.isShowClickableAnchor = isShowClickableAnchor;
        postInvalidate();
    }

    public int getAnchorSize() {
        // 0 when no map has been set.
        return anchors == null ? 0 : anchors.size();
    }

    public TreeMap<Integer, Anchor> getAnchors() {
        return anchors;
    }

    public String getFileName(String imageUrl) {
        // An empty URL gives an empty string. Otherwise only the last '/' segment is kept, hashed
        // with ResUNZip.MD5 and the key, and placed under the download path, the SDK file name and
        // a pic folder: 'x/y/p.png' yields download/name/pic/hash-of-p.png.
        if (StringUtils.isEmpty(imageUrl)) {
            return "";
        }
        String[] split = imageUrl.split("/");
        String needDownFileName = split[split.length - 1];
        String publicKStr = UniNseSDK.getInstance().getAesKey();
        needDownFileName = ResUNZip.MD5(needDownFileName, publicKStr);//文件存储的名称
        return DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + "pic" + File.separator + needDownFileName;

    }

    private void stopAnchorCutProcess() {
        // Empties rectClickAnchor but nulls searchRectClickAnchor, so the next search thread
        // creates a new one; repeat-read boxes survive in audio status 2.
        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
            postInvalidate();
        }


        if (rectClickList != null) {
            rectClickList = null;
            postInvalidate();
        }

        if (searchRectClickAnchor != null) {
            searchRectClickAnchor = null;
            postInvalidate();
        }
        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 2) {
            if (startRectClickAnchor != null) {
                startRectClickAnchor.setEmpty();
                postInvalidate();
            }

            if (endRectClickAnchor != null) {
                endRectClickAnchor.setEmpty();
                postInvalidate();
            }
        }


    }


    @Override
    public void onDetachedFromWindow() {
        // Data is reset before the base class detaches; resetData also clears the shared flag, so
        // running highlight threads exit at their next check.
        resetData();
        super.onDetachedFromWindow();
    }

    public void resetData() {
        // Drops anchors and highlights so a reused view starts empty; onAnchorClickListener and
        // onDrawAnchorAfterListener are kept, and only onDrawAnchorListener is removed.
        isShowClickableAnchor = false;
        anchors = null;
        anchor = null;
        anchorPrevious = null;
        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
        }

        if (rectClickList != null) {
            rectClickList = null;
        }
        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 2) {
            if (endRectClickAnchor != null) {
                endRectClickAnchor.setEmpty();
            }
            if (startRectClickAnchor != null) {
                startRectClickAnchor.setEmpty();
            }
        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            if (NewKBStandantPointAudioManager.getInstance().isNeedClearStartAndEndPoint()) {
                if (endRectClickAnchor != null) {
                    endRectClickAnchor.setEmpty();
                }
                if (startRectClickAnchor != null) {
                    startRectClickAnchor.setEmpty();
                }
            }
        }
        if (rectAnchor != null) {
            rectAnchor.setEmpty();
        }

        if (searchRectClickAnchor != null) {
            searchRectClickAnchor.setEmpty();
        }
        onDrawAnchorListener = null;
        postInvalidate();
        // Any running highlight thread exits at its next check of this flag.
        isAnchorCutProcess = false;
    }


    @Override
    public float getScale() {
        // Returns this view's ratio from calculateWidthHeightRatio instead of the base class's
        // value.
        return scale;
    }

    @Override
    public void setScale(float scale) {
        // Only stores the value, with no redraw, and the next calculateWidthHeightRatio overwrites
        // it.
        this.scale = scale;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Ratios are recalculated after super so that getDrawable returns the new image; the
        // attacher is then updated with the new state.
        calculateWidthHeightRatio();

        if (null != attacher) {
            attacher.update();
        }
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Same order as setImageDrawable: store the bitmap, recompute the ratios, then update the
        // attacher.
        calculateWidthHeightRatio();
        if (null != attacher) {
            attacher.update();
        }
    }

}
