/*
 * Shows a page image that can be zoomed and panned, draws touchable anchor regions over it, works
 * out which anchor a touch falls in, and animates a highlight toward the chosen anchor.
 * calculateWidthHeightRatio runs after every setImageDrawable or setImageBitmap call. It caches
 * the drawable's intrinsic size and one scale ratio, and both onDraw and disposeEvent use them to
 * turn anchor coordinates into drawable pixels. setCurrentClickAnchor and the re-read setters
 * start background threads that change shared RectF fields and call postInvalidate, and onDraw
 * paints those rectangles through the image matrix. The audio manager's status decides whether the
 * start and end re-read rectangles are drawn and whether resets keep them. The flag
 * isAnchorCutProcess is shared by all four animation threads, and resetData clears it to stop
 * them.
 */
package com.minobex.ns.ui.study.core.widget.anchor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.core.widget.anchor.PhotoViewAttacher;
import com.minobex.ns.utils.BitmapUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.photoview.PhotoView;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * An anchor coordinate times widthRatio or heightRatio gives a position in drawable pixels. onDraw
 * concatenates the image matrix before drawing, so every rectangle follows the image's current
 * zoom and pan.
 */
public class NewAnchorHorizantalImageView extends PhotoView {
    /**
     * Copy of the selected anchor's point string, with segments split by ';' and four
     * comma-separated numbers per segment read as left, right, top, bottom. It is parsed only by
     * AnchorCutProcessList.
     */
    public String mAnchorPoint;
    /**
     * Holds one highlight rectangle per point segment in multi-segment mode. It is null in every
     * other mode, and resetData, cleanAllClick, stopAnchorCutProcess and setCurrentClickAnchor set
     * it back to null.
     */
    public List<RectF> rectClickList;
    public Context mContext;
    // 图片锚点数据
    public TreeMap<Integer, Anchor> anchors;

    public Path path;
    /**
     * Scratch rectangle reused for every rectangle anchor in each frame. The same instance goes to
     * onDrawAnchor, so a listener that needs the value later must copy it.
     */
    public RectF rectAnchor;

    /**
     * The anchor being highlighted or just touched. setCurrentClickAnchor and disposeEvent set it,
     * and the animation threads move it into anchorPrevious and null it when they finish.
     */
    public Anchor anchor;
    /**
     * Starting bounds for the next highlight animation. When it is null, the animation starts from
     * an all-zero rectangle.
     */
    public Anchor anchorPrevious;

    /**
     * Animated single-anchor highlight, in drawable pixels. onDraw fills and strokes it only while
     * it is not empty.
     */
    public RectF rectClickAnchor;

    /**
     * Anchor-to-drawable scale factor from calculateWidthHeightRatio, which always sets it equal
     * to heightRatio. It stays 0 until that method succeeds.
     */
    public float widthRatio;

    public float heightRatio;
    /**
     * Same value as widthRatio. It is passed to onDrawAnchorAfter and sizes the hit area of
     * "clickReadUnit" anchors.
     */
    public float widthRatioBitmap;

    public float heightRatioBitmap;
    /**
     * disposeEvent sets this when a touch hits no anchor and clears it on the next hit, redrawing
     * each time it changes.
     */
    public boolean isWarnAnchor;
    /**
     * onDraw paints these only while the audio manager status equals MUTAL_PLAY_TYPE, and the
     * resets leave them in place in that status.
     */
    public RectF startRectClickAnchor, endRectClickAnchor;
    public Anchor startReReadAnchor, endReReadAnchor;
    // 是否展示可点阅的锚点
    public boolean isShowClickableAnchor;
    /**
     * setPaintColor rebuilds all five paints, so paint references kept from earlier calls stop
     * being used.
     */
    public Paint clickableStroke;
    public Paint clickFill;
    public Paint clickStroke;

    public Paint reReadClickFill;
    public Paint reReadClickStroke;

    public Path clickPath;

    public String bookid; //该课所在书籍id

    public boolean clickCircle; //是否画点读圆点
    public String groupname;//年级

    /**
     * Audio manager status value that turns on drawing of the start/end re-read rectangles and
     * protects them from being cleared.
     */
    private static final int MUTAL_PLAY_TYPE = 2;

    /**
     * Not read by this view; it is passed unchanged to onAnchorClick.
     */
    public int position_type;

    public Region re = new Region();
    /**
     * 绘制每个锚点可点击区域后的回调事件
     */
    public OnDrawAnchorListener onDrawAnchorListener;

    /**
     * 通过将onDrawAnchorAfterListener与onDrawAnchorListener配置，可获知哪些锚点被绘制，
     * 哪个锚点高亮绘制（通过第二个参数不为null，即表示高亮绘制选择的锚点）
     */
    public OnDrawAnchorAfterListener onDrawAnchorAfterListener;

    /**
     * 设置锚点点击事件监听
     *
     * @param onAnchorClickListener
     */
    public void setOnAnchorClickListener(OnAnchorClickListener onAnchorClickListener) {
        this.onAnchorClickListener = onAnchorClickListener;
    }

    public OnAnchorClickListener onAnchorClickListener;

    /**
     * Intrinsic size of the current drawable, cached by calculateWidthHeightRatio. disposeEvent
     * divides by these values to turn touches and anchor bounds into 0..1 fractions, and both stay
     * 0 until a drawable is set and the root size preferences exist.
     */
    public int getIntrinsicHeight, getIntrinsicWidth;

    /**
     * 锚点点击事件回调
     */
    public interface OnAnchorClickListener {
        /**
         * When the MotionEvent overload is used, x and y are fractions of the drawable size, while
         * screenX and screenY are the raw screen coordinates.
         */
        void onAnchorClick(Anchor anchor, int id, float widthRatio, float heightRatio, int position_type,
                           float x, float y, float screenX, float screenY);
    }

    public interface OnDrawAnchorListener {
        /**
         * 绘制每个锚点矩形的时候回调
         *
         * @param anchor
         * @param rectAnchor
         * @param widthRatio
         * @param heightRatio
         * @param canvas
         */
        void onDrawAnchor(Anchor anchor, RectF rectAnchor, float widthRatio, float heightRatio, Canvas canvas);
    }

    public interface OnDrawAnchorAfterListener {
        void onDrawAnchorAfter(Anchor anchor, RectF selectedRectAnchor, float widthRatio, float heightRatio, float withBitPicRatio, float heightBitPicRatio, Canvas canvas);
    }

    /**
     * When set, update() runs after each image change so the attacher's zoom state matches the new
     * drawable.
     */
    public PhotoViewAttacher attacher;

    public void setOnDrawAnchorListener(OnDrawAnchorListener onDrawAnchorListener) {
        this.onDrawAnchorListener = onDrawAnchorListener;
    }

    public void setOnDrawAnchorAfterListener(OnDrawAnchorAfterListener onDrawAnchorAfterListener) {
        this.onDrawAnchorAfterListener = onDrawAnchorAfterListener;
    }

    public NewAnchorHorizantalImageView(Context context) {
        this(context, null);
    }

    public NewAnchorHorizantalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Corner radius for every highlight and outline. dpToPx(0) is 0, so all rectangles get square
     * corners.
     */
    public int drawRoundRectRadius;

    /**
     * The shorter constructors chain here. init must run after super so that FIT_XY and the paints
     * are in place before the first draw.
     */
    public NewAnchorHorizantalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        drawRoundRectRadius = dpToPx(0);
        init();
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Drops the anchor map, the selection and the highlights. Clearing isAnchorCutProcess at
        // the end makes any running animation thread leave its loop at the next check.
        isShowClickableAnchor = false;
        anchors = null;

        anchor = null;
        anchorPrevious = null;
        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
        }

        if (null != rectClickList) {
            rectClickList = null;
        }


        // The re-read rectangles are cleared outside status 2, and in status 2 only when the audio
        // manager asks for it. Otherwise they outlive a page reset.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() != MUTAL_PLAY_TYPE) {
            if (null != endRectClickAnchor) {
                endRectClickAnchor.setEmpty();
            }

            if (null != startRectClickAnchor) {
                startRectClickAnchor.setEmpty();
            }
        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == MUTAL_PLAY_TYPE
                && NewKBStandantPointAudioManager.getInstance().isNeedClearStartAndEndPoint()) {

            if (null != endRectClickAnchor) {
                endRectClickAnchor.setEmpty();
            }

            if (null != startRectClickAnchor) {
                startRectClickAnchor.setEmpty();
            }
        }
        if (rectAnchor != null) {
            rectAnchor.setEmpty();
        }
        // With the listener removed, onDraw skips the anchor loop unless clickable anchors are
        // shown again.
        onDrawAnchorListener = null;
        postInvalidate();
        isAnchorCutProcess = false;
    }

    /**
     * 清空所有点读锚点状态
     */
    public void cleanAllClick() {
        // Unlike resetData, this keeps the anchor map and the selected anchor. It clears only the
        // visible highlights, the dot and the path, and in status 2 it keeps the re-read
        // rectangles.
        clickCircle = false;
        if (clickPath != null) {
            clickPath.reset();
        }

        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
        }
        if (null != rectClickList) {
            rectClickList = null;
        }

        if (NewKBStandantPointAudioManager.getInstance().getStatus() != MUTAL_PLAY_TYPE) {
            if (null != startRectClickAnchor) {
                startRectClickAnchor.setEmpty();
            }
            if (null != endRectClickAnchor) {
                endRectClickAnchor.setEmpty();
            }
        }
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing before super.onDetachedFromWindow also clears the shared flag, so animation
        // threads for a detached view stop.
        resetData();
        super.onDetachedFromWindow();
    }

    /**
     * 是否展示可点阅的锚点
     *
     * @param isShowClickableAnchor
     */
    public void setIShowClickableAnchor(boolean isShowClickableAnchor) {
        this.isShowClickableAnchor = isShowClickableAnchor;
        postInvalidate();
    }

    private void init() {
        // FIT_XY is set through the superclass here, and setDefaultImageResId later switches to
        // CENTER.
        super.setScaleType(ImageView.ScaleType.FIT_XY);

        setPaintColor("#2400ff");
    }

    public void setPaintColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The first
        // three paints use colorStr, while the two re-read paints always use their own fixed
        // colour.
        clickableStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickableStroke.setStrokeWidth(1.0F);
        clickableStroke.setStyle(Paint.Style.STROKE);
        clickableStroke.setStrokeCap(Paint.Cap.SQUARE);
        clickableStroke.setColor(Color.parseColor(colorStr));

        clickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickFill.setStyle(Paint.Style.FILL_AND_STROKE);
        clickFill.setStrokeCap(Paint.Cap.ROUND);
        clickFill.setColor(Color.parseColor(colorStr));
        // Alpha 70 out of 255 keeps the fill see-through, so the page under a highlight stays
        // readable.
        clickFill.setAlpha(70);

        clickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickStroke.setStyle(Paint.Style.STROKE);
        clickStroke.setColor(Color.parseColor(colorStr));
        clickStroke.setStrokeWidth(1.0F);
        clickStroke.setStrokeCap(Paint.Cap.SQUARE);

        reReadClickFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickFill.setStyle(Paint.Style.FILL_AND_STROKE);
        reReadClickFill.setStrokeCap(Paint.Cap.ROUND);
        reReadClickFill.setColor(Color.parseColor("#ff3300"));
        reReadClickFill.setAlpha(70);

        reReadClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        reReadClickStroke.setStyle(Paint.Style.STROKE);
        reReadClickStroke.setColor(Color.parseColor("#ff3300"));
        reReadClickStroke.setStrokeWidth(1.0F);
        reReadClickStroke.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving and concatenating the image matrix lets every later draw call use drawable-pixel
        // coordinates. canvas.restore at the end undoes this.
        canvas.save();
        canvas.concat(this.getImageMatrix());
        // The per-anchor loop runs only when outlines are wanted or a per-anchor listener needs
        // the callbacks.
        if (this.isShowClickableAnchor || this.onDrawAnchorListener != null) {
            // 绘制每个状态矩形
            if (rectAnchor == null) {
                rectAnchor = new RectF();
            }
            if (path == null) {
                path = new Path();
            }
            if (anchors != null) {
                // 绘制高亮矩形
                RectF selectedRectAnchor = null;
                // TreeMap keys come in ascending order, so anchors are drawn and reported to
                // listeners in key order.
                for (int key : anchors.keySet()) {
                    Anchor anchor = anchors.get(key);
                    if (StringUtils.equals(anchor.type, "矩形")) { // 绘制矩形锚点
                        float left = anchor.left * widthRatio;
                        float top = anchor.top * heightRatio;
                        float right = anchor.right * widthRatio;
                        float bottom = anchor.bottom * heightRatio;

                        if (isShowClickableAnchor) {
                            if (anchor.showBorder) {
                                // The group name is read from preferences for each bordered
                                // rectangle anchor on each frame, and an empty value draws no
                                // border. With '高中' in the name, TRANSLATE and POINT anchors get a
                                // full outline, LANGUAGE and KEYWORDS get a bottom strip, and
                                // other touch types get nothing.
                                groupname = SharedPreferencesUtils.getString(mContext, "diandu_groupname", "");
                                if (!StringUtils.isEmpty(groupname)) {
                                    if (groupname.contains("高中")) {
                                        if (anchor.pageParams.getTouchTypeEnum() == TouchTypeEnum.TRANSLATE || anchor.pageParams.getTouchTypeEnum() == TouchTypeEnum.POINT) {
                                            rectAnchor.set(left, top, right, bottom);
                                            canvas.drawRoundRect(rectAnchor, drawRoundRectRadius, drawRoundRectRadius, clickableStroke);
                                        } else if (anchor.pageParams.getTouchTypeEnum() == TouchTypeEnum.LANGUAGE || anchor.pageParams.getTouchTypeEnum() == TouchTypeEnum.KEYWORDS) {
                                            // The strip is one drawable pixel tall at the bottom
                                            // edge; for example, a bottom of 200 gives a rectangle
                                            // from y 199 to 200.
                                            rectAnchor.set(left, bottom - 1, right, bottom);
                                            canvas.drawRoundRect(rectAnchor, drawRoundRectRadius, drawRoundRectRadius, clickableStroke);
                                        }
                                    } else {
                                        rectAnchor.set(left, top, right, bottom);
                                        canvas.drawRoundRect(rectAnchor, drawRoundRectRadius, drawRoundRectRadius, clickableStroke);
                                    }
                                }
                            }
                        }
                    }
                    else if (StringUtils.equals("clickReadUnit", anchor.type)) {
                        // For "clickReadUnit" anchors an icon bitmap is decoded and scaled to 36 x
                        // 27 dp. It is drawn at the anchor's scaled top-left instead of an
                        // outline.
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.go);


                        int realWidth = (int) widthRatioBitmap * 100;
                        int realHeight = (int) heightRatioBitmap * 100;
                        if (realWidth <= 0 || realHeight <= 0) {
                            widthRatioBitmap = 1.0F;//原始的widthRatio参数会造成图片被缩放到很小
                            heightRatioBitmap = 1.0F;
                        }

                        Bitmap desBitmap;
                        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                            desBitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                        } else {
                            desBitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                        }

                        // This overwrites the anchor's own right and bottom fields on every frame
                        // with the scaled left and top plus 20 dp. disposeEvent later reads
                        // anchor.right for this anchor type.
                        anchor.right = anchor.left * widthRatio + dpToPx(20);
                        anchor.bottom = anchor.top * heightRatio + dpToPx(20);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG);

                        paint.setFilterBitmap(true);
                        paint.setAntiAlias(true);
                        canvas.setDrawFilter(paintFlagsDrawFilter);
                        // The icon moves 7 dp to the left only when that keeps x above 0. At
                        // density 2, diff is 14 px, so a scaled left of 10 gives -4 and the icon
                        // stays at x = 10.
                        float diff = dpToPx(7);
                        float anchor_x = anchor.left * widthRatio - diff;
                        if (anchor_x > 0) {
                            canvas.drawBitmap(desBitmap, anchor_x, anchor.top * heightRatio, paint);
                        }else {
                            canvas.drawBitmap(desBitmap, anchor.left * widthRatio, anchor.top * heightRatio, paint);
                        }
                    }
                    // Only rectangle anchors update rectAnchor. The copy is needed because later
                    // anchors in the loop overwrite that scratch rectangle.
                    if (this.anchor != null) {
                        if (this.anchor.equals(anchor)) {
                            selectedRectAnchor = new RectF(rectAnchor);
                        }
                    }
                    if (this.onDrawAnchorListener != null) {
                        this.onDrawAnchorListener.onDrawAnchor(anchor, rectAnchor, widthRatio, heightRatio, canvas);
                    }
                }
                // Runs once per frame after the loop and passes the selected-anchor field. It gets
                // null for the rectangle when no selected anchor matched in the map.
                if (this.onDrawAnchorAfterListener != null) {
                    this.onDrawAnchorAfterListener.onDrawAnchorAfter(anchor, selectedRectAnchor, widthRatio, heightRatio, widthRatioBitmap, heightRatioBitmap, canvas);
                }
            }
        }
        // Drawn as a translucent fill first, then an outline on top.
        if (rectClickAnchor != null && !rectClickAnchor.isEmpty()) {
            if (rectClickAnchor != null) {
                canvas.drawRoundRect(rectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, clickFill);
                canvas.drawRoundRect(rectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, clickStroke);
            }
        }
        // In multi-segment mode each parsed segment gets its own highlight. Null entries are
        // skipped.
        if (rectClickList != null && rectClickList.size() > 0) {
            for (int i = 0; i < rectClickList.size(); i++) {
                RectF rf = rectClickList.get(i);
                if (rf != null) {
                    canvas.drawRoundRect(rf, drawRoundRectRadius, drawRoundRectRadius, clickFill);
                    canvas.drawRoundRect(rf, drawRoundRectRadius, drawRoundRectRadius, clickStroke);
                }
            }
        }
        // The start and end re-read rectangles use the fixed re-read paints and are drawn only
        // while the audio status equals MUTAL_PLAY_TYPE.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() == MUTAL_PLAY_TYPE) {
            if (null != startRectClickAnchor && !startRectClickAnchor.isEmpty()) {
                if (null != startRectClickAnchor) {
                    canvas.drawRoundRect(startRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickFill);
                    canvas.drawRoundRect(startRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickStroke);
                }
            }

            if (null != endRectClickAnchor && !endRectClickAnchor.isEmpty()) {
                if (null != endRectClickAnchor) {
                    canvas.drawRoundRect(endRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickFill);
                    canvas.drawRoundRect(endRectClickAnchor, drawRoundRectRadius, drawRoundRectRadius, reReadClickStroke);
                }
            }
        }

        // Drawn only while clickPath holds geometry. cleanClickPath and cleanAllClick reset it.
        if (clickPath != null && !clickPath.isEmpty()) {
            canvas.drawPath(clickPath, clickFill);
            canvas.drawPath(clickPath, clickStroke);
        }

        //画点读圆点
        if (clickCircle && anchorPrevious != null) {
            // Needs at least two points in the previous anchor's list. The radius is half the
            // x-distance between them; for example, x values 100 and 140 give w = 20 and a centre
            // at (120, y + 20).
            RespBookPageConfig.PointBean bean = anchorPrevious.pointBeanList.get(0);

            float w = (anchorPrevious.pointBeanList.get(1).getX() - bean.getX()) / 2;

            canvas.drawCircle(bean.getX() + w, bean.getY() + w, w, clickFill);
        }

        canvas.restore();
    }

    /**
     * @param scaleWidth dp值
     * @return 对应的像素值
     */
    public int dpToPx(int scaleWidth) {
        // The cast truncates; for example, 7 dp at density 2.625 gives 18.375, which becomes 18
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaleWidth, getResources().getDisplayMetrics());
    }

    private void runAnchorCutProcess() {
        try {
            // Only anchors of type '矩形' animate; for other types the current highlight is left
            // alone. Interrupting the old thread wakes it from sleep, and its handler calls
            // stopAnchorCutProcess before it exits.
            if (anchor == null) {
                return;
            }
            if (StringUtils.equals("矩形", anchor.type)) { // 绘制矩形锚点
                cleanClickPath();
                cleanClickCircle();
                if (anchorCutProcess != null) {
                    anchorCutProcess.interrupt();
                }
                anchorCutProcess = new AnchorCutProcess(this);
                anchorCutProcess.start();
            }
        }catch (Exception e){

        }
    }


    /**
     * 清除点读圆点
     */
    private void cleanClickCircle() {
        clickCircle = false;
        postInvalidate();
    }

    /**
     * 清除poly形状点读
     */
    private void cleanClickPath() {
        if (clickPath != null) {
            clickPath.reset();
            postInvalidate();
        }
    }

    private void runAnchorCutProcessList() {
        // Used when the point string has several segments. It empties the single highlight first,
        // so only the list rectangles show.
        if (anchor == null) {
            return;
        }
        if (StringUtils.equals("矩形", anchor.type)) { // 绘制矩形锚点
            cleanClickPath();
            cleanClickCircle();
            if (rectClickAnchor != null) {
                rectClickAnchor.setEmpty();
            }
            if (anchorCutProcessList != null) {
                anchorCutProcessList.interrupt();
            }
            anchorCutProcessList = new AnchorCutProcessList(this);
            anchorCutProcessList.start();
        }
    }

    private void runEndReReadAnchorCutProcess() {
        // Starts the animation of the end re-read rectangle, with the same type check and the same
        // interruption of the previous thread.
        if (endReReadAnchor == null) {
            return;
        }
        if (StringUtils.equals("矩形", endReReadAnchor.type)) { // 绘制矩形锚点
            cleanClickPath();
            cleanClickCircle();
            if (endReReadAnchorCutProcess != null) {
                endReReadAnchorCutProcess.interrupt();
            }
            endReReadAnchorCutProcess = new EndReReadAnchorCutProcess(this);
            endReReadAnchorCutProcess.start();
        }
    }

    private void runStartReReadAnchorCutProcess() {
        // anchorPrevious is nulled before the thread is built, so the start re-read rectangle
        // always grows from an all-zero rectangle. Later single-anchor animations also lose their
        // old start point.
        if (startReReadAnchor == null) {
            return;
        }
        if (StringUtils.equals("矩形", startReReadAnchor.type)) { // 绘制矩形锚点
            cleanClickPath();
            cleanClickCircle();
            if (startReReadAnchorCutProcess != null) {
                startReReadAnchorCutProcess.interrupt();
            }
            if (null != anchorPrevious) {
                anchorPrevious = null;
            }
            startReReadAnchorCutProcess = new StartReReadAnchorCutProcess(this);
            startReReadAnchorCutProcess.start();
        }
    }

    /**
     * Animates startRectClickAnchor toward startReReadAnchor, using the same interpolation as
     * AnchorCutProcess.
     */
    public class StartReReadAnchorCutProcess extends Thread {
        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;
        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;
        /**
         * Step counter, raised by 10 on each 10 ms tick, against a total of 200 steps.
         */
        public int diffMovElementMultipleIncrement;//每次移动分片的个数
        public NewAnchorHorizantalImageView anchorImageView;

        public float leftP, rightP, topP, bottomP;

        public StartReReadAnchorCutProcess(NewAnchorHorizantalImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            // The shared flag is set on the calling thread, before start, so the loop runs at
            // least once.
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

            // Each edge's distance is split into 200 parts. When the start fields were left at 0,
            // the distance is the target coordinate itself.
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
            while (isAnchorCutProcess) {
                if (startReReadAnchor == null) {
                    return;
                }
                // The counter reaches 200 after 20 ticks, which is about 200 ms. At that point
                // every edge has travelled its full distance.
                diffMovElementMultipleIncrement += 10;
                try {
                    //每次切分0.010秒钟
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }

                //10毫秒移动时间内，等比例移动距离 （左、右、高、宽各个方向）
                float leftPn = leftP + leftDMovElement * diffMovElementMultipleIncrement;
                float rightPn = rightP + rightDMovElement * diffMovElementMultipleIncrement;
                float topPn = topP + topDMovElement * diffMovElementMultipleIncrement;
                float bottomPn = bottomP + bottomDMovElement * diffMovElementMultipleIncrement;

                // Any edge within 2 units of its target snaps onto it. This lets the exact
                // equality test below succeed despite float rounding.
                try {
                    //容错
                    if (Math.abs(leftPn - startReReadAnchor.left) <= 2) {
                        leftPn = startReReadAnchor.left;
                    }

                    if (Math.abs(rightPn - startReReadAnchor.right) <= 2) {
                        rightPn = startReReadAnchor.right;
                    }

                    if (Math.abs(topPn - startReReadAnchor.top) <= 2) {
                        topPn = startReReadAnchor.top;
                    }

                    if (Math.abs(bottomPn - startReReadAnchor.bottom) <= 2) {
                        bottomPn = startReReadAnchor.bottom;
                    }

                    startRectClickAnchor.set(leftPn * widthRatio, topPn * heightRatio, rightPn * widthRatio, bottomPn * heightRatio);
                    anchorImageView.postInvalidate();
                    // The loop ends only when all four edges equal the target exactly. Clearing
                    // the shared flag also stops every other animation thread that is running.
                    if (startReReadAnchor != null && leftPn == startReReadAnchor.left
                            && topPn == startReReadAnchor.top
                            && rightPn == startReReadAnchor.right
                            && bottomPn == startReReadAnchor.bottom) {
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
     * Animates endRectClickAnchor toward endReReadAnchor, using the same stepping as the other
     * animation threads.
     */
    public class EndReReadAnchorCutProcess extends Thread {
        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;
        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;
        public int diffMovElementMultipleIncrement;//每次移动分片的个数
        public NewAnchorHorizantalImageView anchorImageView;

        public float leftP, rightP, topP, bottomP;

        public EndReReadAnchorCutProcess(NewAnchorHorizantalImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            if (endRectClickAnchor == null) {
                endRectClickAnchor = new RectF();
            }

            // It starts at the start re-read anchor only when anchorPrevious is also non-null;
            // otherwise it grows from an all-zero rectangle. runStartReReadAnchorCutProcess nulls
            // anchorPrevious.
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
            while (isAnchorCutProcess) {
                if (endReReadAnchor == null) {
                    return;
                }
                diffMovElementMultipleIncrement += 10;
                try {
                    //每次切分0.010秒钟
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }

                //10毫秒移动时间内，等比例移动距离 （左、右、高、宽各个方向）
                float leftPn = leftP + leftDMovElement * diffMovElementMultipleIncrement;
                float rightPn = rightP + rightDMovElement * diffMovElementMultipleIncrement;
                float topPn = topP + topDMovElement * diffMovElementMultipleIncrement;
                float bottomPn = bottomP + bottomDMovElement * diffMovElementMultipleIncrement;

                try {
                    //容错
                    if (Math.abs(leftPn - endReReadAnchor.left) <= 2) {
                        leftPn = endReReadAnchor.left;
                    }

                    if (Math.abs(rightPn - endReReadAnchor.right) <= 2) {
                        rightPn = endReReadAnchor.right;
                    }

                    if (Math.abs(topPn - endReReadAnchor.top) <= 2) {
                        topPn = endReReadAnchor.top;
                    }

                    if (Math.abs(bottomPn - endReReadAnchor.bottom) <= 2) {
                        bottomPn = endReReadAnchor.bottom;
                    }

                    endRectClickAnchor.set(leftPn * widthRatio, topPn * heightRatio, rightPn * widthRatio, bottomPn * heightRatio);
                    anchorImageView.postInvalidate();
                    if (endReReadAnchor != null && leftPn == endReReadAnchor.left
                            && topPn == endReReadAnchor.top
                            && rightPn == endReReadAnchor.right
                            && bottomPn == endReReadAnchor.bottom) {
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
     * Shows every segment of the point string at once, with no interpolation.
     */
    public class AnchorCutProcessList extends Thread {
        public List<Float> leftDList = new ArrayList<>();
        public List<Float> rightDList = new ArrayList<>();
        public List<Float> topDList = new ArrayList<>();
        public List<Float> bottomDList = new ArrayList<>();
        public NewAnchorHorizantalImageView anchorImageView;

        public AnchorCutProcessList(NewAnchorHorizantalImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            isAnchorCutProcess = true;
            rectClickList = new ArrayList<>();
            String[] tagTemp = null;
            // For example, "10,50,20,40;60,90,20,40" gives two rectangles with left 10/60, right
            // 50/90, top 20 and bottom 40. Segments with fewer than four fields are skipped.
            String[] arr = mAnchorPoint.split(";");
            if (arr != null && arr.length > 0) {
                for (int k = 0; k < arr.length; k++) {
                    tagTemp = arr[k].split(",");
                    if (tagTemp != null && tagTemp.length > 3) {
                        leftDList.add(k, Float.parseFloat(tagTemp[0]));
                        rightDList.add(k, Float.parseFloat((tagTemp[1])));
                        topDList.add(k, Float.parseFloat(tagTemp[2]));
                        bottomDList.add(k, Float.parseFloat(tagTemp[3]));
                        RectF rect = new RectF();
                        // The rectangles start empty, so nothing is drawn until run fills them.
                        rect.set(0.0f, 0.0f, 0.0f, 0.0f);
                        if (null != rectClickList) {
                            rectClickList.add(k, rect);
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            // After one 10 ms sleep, all rectangles are scaled into drawable pixels in one pass.
            // The flag is then cleared, which ends this loop and any other running animation.
            while (isAnchorCutProcess) {
                if (mAnchorPoint == null) {
                    return;
                }
                try {
                    //每次切分0.010秒钟
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }

                if (null != rectClickList && rectClickList.size() > 0) {
                    for (int i = 0; i < rectClickList.size(); i++) {
                        try {
                            float left = leftDList.get(i);
                            float right = rightDList.get(i);
                            float top = topDList.get(i);
                            float bottom = bottomDList.get(i);
                            rectClickList.get(i).set(left * widthRatio, top * heightRatio, right * widthRatio, bottom * heightRatio);
                        } catch (Exception e) {
                            anchorImageView.stopAnchorCutProcess();
                        }
                    }
                    anchorImageView.postInvalidate();
                    isAnchorCutProcess = false;
                    // The anchor moves to anchorPrevious, so the next single-anchor animation
                    // starts from these bounds.
                    anchorPrevious = anchor;
                    anchor = null;
                }
            }
        }
    }

    /**
     * Moves rectClickAnchor from anchorPrevious's bounds to the selected anchor's bounds in 20
     * ticks of 10 ms. On each tick it writes the scaled rectangle and posts a redraw.
     */
    public class AnchorCutProcess extends Thread {
        public final float leftD;
        public final float rightD;
        public final float topD;
        public final float bottomD;
        public final float leftDMovElement;
        public final float rightDMovElement;
        public final float topDMovElement;
        public final float bottomDMovElement;
        public int diffMovElementMultipleIncrement;//每次移动分片的个数
        public NewAnchorHorizantalImageView anchorImageView;

        public float leftP, rightP, topP, bottomP;

        public AnchorCutProcess(NewAnchorHorizantalImageView anchorImageView) {
            this.anchorImageView = anchorImageView;
            // This constructor reads anchor and anchorPrevious on the calling thread. anchor must
            // not be null, which runAnchorCutProcess checks before building it.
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

            // Example: a move from left 100 to 300 gives leftD 200 and a step of 1. The left edge
            // then goes 110, 120 and so on up to 300 at counter 200.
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
            while (isAnchorCutProcess) {
                if (anchor == null) {
                    return;
                }
                diffMovElementMultipleIncrement += 10;
                try {
                    //每次切分0.010秒钟
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    anchorImageView.stopAnchorCutProcess();
                    break;
                }

                //10毫秒移动时间内，等比例移动距离 （左、右、高、宽各个方向）
                float leftPn = leftP + leftDMovElement * diffMovElementMultipleIncrement;
                float rightPn = rightP + rightDMovElement * diffMovElementMultipleIncrement;
                float topPn = topP + topDMovElement * diffMovElementMultipleIncrement;
                float bottomPn = bottomP + bottomDMovElement * diffMovElementMultipleIncrement;

                try {
                    //容错
                    if (Math.abs(leftPn - anchor.left) <= 2) {
                        leftPn = anchor.left;
                    }

                    if (Math.abs(rightPn - anchor.right) <= 2) {
                        rightPn = anchor.right;
                    }

                    if (Math.abs(topPn - anchor.top) <= 2) {
                        topPn = anchor.top;
                    }

                    if (Math.abs(bottomPn - anchor.bottom) <= 2) {
                        bottomPn = anchor.bottom;
                    }

                    rectClickAnchor.set(leftPn * widthRatio, topPn * heightRatio, rightPn * widthRatio, bottomPn * heightRatio);
                    anchorImageView.postInvalidate();
                    // When the animation finishes, the target becomes anchorPrevious and anchor is
                    // cleared. A later disposeEvent or setCurrentClickAnchor must set it again.
                    if (anchor != null && leftPn == anchor.left
                            && topPn == anchor.top
                            && rightPn == anchor.right
                            && bottomPn == anchor.bottom) {
                        isAnchorCutProcess = false;
                        anchorPrevious = anchor;
                        anchor = null;
                        break;
                    }
                } catch (Exception e) {
                    anchorImageView.stopAnchorCutProcess();
                }
            }

        }

    }

    /**
     * The threads call this when they are interrupted or hit an error. It empties the single and
     * list highlights, and it empties the re-read rectangles only outside status 2.
     */
    private void stopAnchorCutProcess() {
        if (rectClickAnchor != null) {
            rectClickAnchor.setEmpty();
            postInvalidate();
        }

        if (null != rectClickList) {
            rectClickList = null;
            postInvalidate();
        }

        if (NewKBStandantPointAudioManager.getInstance().getStatus() != MUTAL_PLAY_TYPE) {
            if (null != startRectClickAnchor) {
                startRectClickAnchor.setEmpty();
                postInvalidate();
            }

            if (null != endRectClickAnchor) {
                endRectClickAnchor.setEmpty();
                postInvalidate();
            }
        }
    }

    /**
     * The last thread of each kind, kept so that starting a new one can interrupt it.
     */
    public AnchorCutProcess anchorCutProcess;
    public AnchorCutProcessList anchorCutProcessList;
    public StartReReadAnchorCutProcess startReReadAnchorCutProcess;
    public EndReReadAnchorCutProcess endReReadAnchorCutProcess;
    /**
     * One flag shared by all four animation threads. Each constructor sets it, and whichever
     * thread finishes first clears it for all of them.
     */
    public boolean isAnchorCutProcess;

    /**
     * 设置锚点点读选中
     *
     * @param anchor
     */
    public void setCurrentClickAnchor(Anchor anchor) {
        // A null anchor is ignored. Otherwise it becomes the current anchor and any list
        // highlights are dropped before the new animation is chosen.
        if (null == anchor) {
            return;
        }
        try {
            this.anchor = anchor;
            if (null != rectClickList) {
                rectClickList = null;
            }
            mAnchorPoint = anchor.point;
            if (null == mAnchorPoint) {
                runAnchorCutProcess();
                return;
            }
            // The number of ';' segments picks the mode: "1,2,3,4" runs the single animation and
            // "1,2,3,4;5,6,7,8" runs the list. A null point string also uses the single animation.
            String[] arr = mAnchorPoint.split(";");
            if (null == arr || arr.length <= 0 || null == arr[0]) {
                runAnchorCutProcess();
                return;
            } else {
                if (1 == arr.length) {
                    runAnchorCutProcess();
                } else {
                    runAnchorCutProcessList();
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Null is ignored. Otherwise the start re-read animation starts at once on its own thread.
     */
    public void setReReadStartClickAnchor(Anchor anchor) {
        if (null != anchor) {
            this.startReReadAnchor = anchor;
            runStartReReadAnchorCutProcess();
        }

    }

    /**
     * Null is ignored. Otherwise the end re-read animation starts at once on its own thread.
     */
    public void setReReadEndClickAnchor(Anchor anchor) {
        if (null != anchor) {
            this.endReReadAnchor = anchor;
            runEndReReadAnchorCutProcess();
        }
    }

    /**
     * Stores the map without asking for a redraw. onDraw and disposeEvent walk it in key order.
     */
    public void setAnchors(TreeMap<Integer, Anchor> anchors) {
        this.anchors = anchors;
    }

    public TreeMap<Integer, Anchor> getAnchors() {
        return anchors;
    }

    public int getAnchorSize() {
        if (anchors == null) {
            return 0;
        } else {
            return anchors.size();
        }
    }

    public void disposeEvent(MotionEvent event) {
        // The touch goes through the inverse image matrix into drawable pixels and is then divided
        // by the intrinsic size. For example, x 450 on a 1000-pixel-wide drawable becomes 0.45. If
        // there is no intrinsic size or the matrix cannot be inverted, the view coordinates pass
        // through unchanged.
        float[] pts = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        if (getIntrinsicWidth > 0 && getIntrinsicHeight > 0 && getImageMatrix().invert(inverse)) {
            inverse.mapPoints(pts);
            pts[0] /= getIntrinsicWidth;
            pts[1] /= getIntrinsicHeight;
        }
        disposeEvent(pts[0], pts[1],event.getRawX(),event.getRawY());
    }

    public void disposeEvent(float x, float y,float screenX, float screenY) {
        // Expects x and y as fractions of the drawable. The first anchor in key order whose area
        // contains the point wins, and later anchors are not tested.
        if (anchors == null || anchors.size() == 0) {
            return;
        }
        if (anchors != null) {
            for (int key : anchors.keySet()) {
                Anchor anchor = anchors.get(key);
                // 计算是否落在可点击区域内,落在那个点击区域内则调回调方法，暂时不提供事件穿透
                if (StringUtils.equals("矩形", anchor.type)) { // 矩形锚点
                    // Anchor bounds are scaled and then normalised like the touch point. For
                    // example, left 200 with ratio 1.5 on a 1000-pixel-wide drawable gives 0.3.
                    float left = anchor.left * widthRatio / getIntrinsicWidth;
                    float top = anchor.top * heightRatio / getIntrinsicHeight;
                    float right = anchor.right * widthRatio / getIntrinsicWidth;
                    float bottom = anchor.bottom * heightRatio / getIntrinsicHeight;

                    if (new RectF(left, top, right, bottom).contains(x, y)) {
                        this.anchor = anchor;
                        if (isWarnAnchor) {
                            isWarnAnchor = false;
                            postInvalidate();
                        }
                        if (onAnchorClickListener != null) {
                            onAnchorClickListener.onAnchorClick(anchor, anchor.id, widthRatio, heightRatio, position_type,
                                    x, y, screenX, screenY);
                        }
                        return;
                    }
                } else if (StringUtils.equals("clickReadUnit", anchor.type)) { // 点读单元
                    Log.e("clickReadUnit",x + ":::" + y);
                    float left = anchor.left * widthRatio / getIntrinsicWidth;
                    float top = anchor.top * heightRatio / getIntrinsicHeight;
                    // The hit area for "clickReadUnit" uses 0.8 of the scaled right edge and
                    // extends 50 times heightRatioBitmap below the scaled top. With ratio 1.5, top
                    // 100 and height 1000, the bottom is (150 + 75) / 1000 = 0.225.
                    float right = (float) (0.8 * widthRatio * anchor.right / getIntrinsicWidth);
                    float bottom = (heightRatio * anchor.top + 50 * heightRatioBitmap) / getIntrinsicHeight;
                    if (new RectF(left, top, right, bottom).contains(x, y)) {
                        this.anchor = anchor;
                        if (isWarnAnchor) {
                            isWarnAnchor = false;
                            postInvalidate();
                        }
                        if (onAnchorClickListener != null) {
                            onAnchorClickListener.onAnchorClick(anchor, anchor.id, widthRatio, heightRatio, position_type,
                                    x, y, screenX, screenY);
                        }
                        return;
                    }
                }
            }
            // A miss sets isWarnAnchor and redraws once. Repeated misses return early without
            // redrawing.
            if (isWarnAnchor) {
                return;
            }
            isWarnAnchor = true;
            postInvalidate();
        }
    }


    public void calculateWidthHeightRatio() {
        // Example: a stored root width of 2000 gives widthActual 1000 (half the width) and a
        // stored height of 800. A 1500 x 600 drawable then gives 1.5 and 0.75, and both ratios
        // become 1.5. Without the stored sizes or a drawable, the earlier ratios stay as they are.
        int width = SharedPreferencesUtils.getInt(mContext, "horizantalrootWidth", -1);
        int widthActual = width / 2;
        int height = SharedPreferencesUtils.getInt(mContext, "horizantalrootHeight", -1);
        if (widthActual <= 0 || height <= 0) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        getIntrinsicWidth = drawable.getIntrinsicWidth();

        getIntrinsicHeight = drawable.getIntrinsicHeight();

        if (getIntrinsicWidth > widthActual || getIntrinsicHeight > height) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // -2 is LayoutParams.WRAP_CONTENT. The cast needs the parent to be a RelativeLayout
            // and layout params to exist already.
            layoutParams.width = -2;
            setLayoutParams(layoutParams);
            widthRatio = getIntrinsicWidth / (float) widthActual;
            heightRatio = getIntrinsicHeight / (float) height;
            widthRatio = heightRatio = Math.max(widthRatio, heightRatio);
            widthRatioBitmap = widthRatio;
            heightRatioBitmap = heightRatio;
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = -2;
            setLayoutParams(layoutParams);
            widthRatio = getIntrinsicWidth / (float) widthActual;
            heightRatio = getIntrinsicHeight / (float) height;
            widthRatio = heightRatio = Math.max(widthRatio, heightRatio);
            widthRatioBitmap = widthRatio;
            heightRatioBitmap = heightRatio;
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The drawable must be set before the ratios are computed, because they are based on its
        // intrinsic size.
        super.setImageDrawable(drawable);
        calculateWidthHeightRatio();
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Recomputes the ratios from the bitmap's drawable in the same way as setImageDrawable.
        super.setImageBitmap(bitmap);
        calculateWidthHeightRatio();
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setDefaultImageResId(int resId) {
        // Replaces the FIT_XY set in init with CENTER for the placeholder resource.
        setScaleType(ImageView.ScaleType.CENTER);
        setImageResource(resId);
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public int getPosition_type() {
        return position_type;
    }

    public void setPosition_type(int position_type) {
        this.position_type = position_type;
    }
}
