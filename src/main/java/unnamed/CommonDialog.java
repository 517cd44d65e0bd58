/*
 * Builds a centred, fixed-width alert dialog with a title, a message and up to three buttons from
 * settings gathered in the nested Builder. The Builder holds text, resolved colours, sizes,
 * visibility flags and two listeners, and create() passes it to the constructor. The constructor
 * inflates the layout, sizes the window and copies every setting onto the views once. The dialog
 * keeps the Builder, so button clicks look up its listeners only when they happen. show() and
 * dismiss() forward to the wrapped platform Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.R;

public class CommonDialog implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Kept because onClick reads the listeners from it at click time: a setListener or
     * setMidListener call made after create() still takes effect, while text, colour, size and
     * visibility changes made after create() do not.
     */
    private Builder builder;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout spaceLayout;
    private Button midButton;
    private Button leftButton;
    private Button rightButton;
    /**
     * Inflated root that becomes the dialog's content; every view field below is looked up inside
     * it.
     */
    private View contentView;

    public CommonDialog(Builder builder) {
        this.builder = builder;
        // Uses the context held by the given Builder.
        dialog = new Dialog(builder.context, R.style.StandardDialogStyle);
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // window parameters set below decide the dialog's size and position.
        contentView = View.inflate(builder.context, R.layout.widget_dialog_prepare, null);
        titleText = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        contentText = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        midButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        spaceLayout = (LinearLayout) contentView.findViewById(R.id.ll_space);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed width of 280 dp, converted to pixels by DensityUtils. The height follows the
        // content.
        lp.width = DensityUtils.dip2px(builder.context, 280.0F);
        lp.gravity = Gravity.CENTER;
        // Writing the edited parameters back is what makes the window pick up the new width,
        // height and centring.
        window.setAttributes(lp);
        // Runs last because it needs the views found above to already be non-null.
        applyBuilder(builder);
    }

    /**
     * Copies the Builder's state onto the views and makes this object the click handler for all
     * three buttons.
     */
    private void applyBuilder(Builder builder) {
        // Controls outside touches only; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        if (builder.isTitleVisible()) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        // Only the visible case is acted on: the middle button is shown and the spacer hidden.
        // When the flag is false, both keep whatever visibility the layout gives them.
        if (builder.isMidButtonVisible()) {
            midButton.setVisibility(View.VISIBLE);
            spaceLayout.setVisibility(View.GONE);
        }
        titleText.setText(builder.getTitle());
        titleText.setTextColor(builder.getTitleColor());
        // The int goes to setTextSize(float), which reads it in sp, so the default 16 gives a 16
        // sp title.
        titleText.setTextSize(builder.getTitleSize());
        contentText.setText(builder.getContent());
        contentText.setTextColor(builder.getContentColor());
        contentText.setTextSize(builder.getContentSize());
        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(builder.getButtonSize());
        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(builder.getButtonSize());
        midButton.setText(builder.getMidText());
        midButton.setTextColor(builder.getMidColor());
        midButton.setTextSize(builder.getButtonSize());
        // All three buttons share this one handler, and onClick tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_normal_leftbtn) {
            // With no listener set, the left and right buttons do nothing.
            if (builder.getListener() != null) {
                builder.getListener().onLeftClick(leftButton);
            }
        } else if (id == R.id.dialog_normal_rightbtn) {
            if (builder.getListener() != null) {
                builder.getListener().onRightClick(rightButton);
            }
        } else if (id == R.id.dialog_normal_midbtn) {
            // The middle button uses its own plain View.OnClickListener, separate from the
            // left/right interface.
            if (builder.getMidListener() != null) {
                builder.getMidListener().onClick(midButton);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Holds defaults that the chained setters override. The colour setters resolve their resource
     * right away, using this Builder's context.
     */
    public static class Builder {
        /**
         * Used both to resolve colour resources in the setters and to build the dialog in
         * create().
         */
        private final Context context;
        private String title;
        /**
         * This field and the other colour fields hold resolved ARGB colour values, not resource
         * ids.
         */
        private int titleColor;
        /**
         * This field, contentSize and buttonSize are assigned only in the constructor, so they
         * stay at 16, 14 and 14 sp.
         */
        private int titleSize;
        private String content;
        private int contentColor;
        private int contentSize;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        private int buttonSize;
        private String midText;
        /**
         * The default title text exists but stays hidden until this flag is set to true.
         */
        private boolean titleVisible;
        private boolean midButtonVisible;
        private int midColor;
        private View.OnClickListener midListener;
        /**
         * Receives left and right clicks; when null, those clicks are ignored.
         */
        private ButtonClickListener listener;
        private boolean cancelable;

        public int getContentSize() {
            return contentSize;
        }


        /**
         * Keeps the context used by create(). Defaults: hidden
         * title, empty content, all text black, sizes 16/14/14 sp, middle button hidden,
         * cancelable by outside touch.
         */
        public Builder(Context context) {
            // Stored before the colour defaults below, because each one is resolved through this
            // context.
            this.context = context;
            title = "温馨提示";
            titleColor = ContextCompat.getColor(context, R.color.black);
            content = "";
            contentColor = ContextCompat.getColor(context, R.color.black);
            midButtonVisible = false;
            //按钮状态
            midText = "确定";
            midColor = ContextCompat.getColor(context, R.color.black);
            leftText = "取消";
            leftColor = ContextCompat.getColor(context, R.color.black);
            rightText = "确定";
            rightColor = ContextCompat.getColor(context, R.color.black);
            listener = null;
            midListener = null;
            titleVisible = false;
            cancelable = true;
            titleSize = 16;
            contentSize = 14;
            buttonSize = 14;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public Builder setTitleColor(@ColorRes int titleColor) {
            // Takes a colour resource id, not a colour value; ContextCompat.getColor throws
            // Resources.NotFoundException for an id it cannot find.
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public int getContentColor() {
            return contentColor;
        }

        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(context, contentColor);
            return this;
        }

        public boolean isMidButtonVisible() {
            return midButtonVisible;
        }

        public Builder setMidButtonVisible(boolean midButtonVisible) {
            // Only true changes the dialog; false leaves the middle button and the spacer as the
            // layout defines them.
            this.midButtonVisible = midButtonVisible;
            return this;
        }

        public String getMidText() {
            return midText;
        }

        public Builder setMidText(String midText) {
            this.midText = midText;
            return this;
        }

        public int getMidColor() {
            return midColor;
        }

        public Builder setMidColor(@ColorRes int midColor) {
            this.midColor = ContextCompat.getColor(context, midColor);
            return this;
        }

        public String getLeftText() {
            return leftText;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public Builder setLeftColor(@ColorRes int leftColor) {
            this.leftColor = ContextCompat.getColor(context, leftColor);
            return this;
        }

        public String getRightText() {
            return rightText;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public int getRightColor() {
            return rightColor;
        }

        public Builder setRightColor(@ColorRes int rightColor) {
            this.rightColor = ContextCompat.getColor(context, rightColor);
            return this;
        }

        public ButtonClickListener getListener() {
            return listener;
        }

        public Builder setListener(ButtonClickListener listener) {
            // Can be replaced even after create(), since clicks read it from this Builder.
            this.listener = listener;
            return this;
        }

        public View.OnClickListener getMidListener() {
            return midListener;
        }

        public Builder setMidListener(View.OnClickListener midListener) {
            this.midListener = midListener;
            return this;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            // When false, the title view is GONE, so it takes up no space in the layout.
            this.titleVisible = titleVisible;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            // Becomes the dialog's cancel-on-outside-touch flag.
            this.cancelable = cancelable;
            return this;

        }

        public int getTitleSize() {
            return titleSize;
        }

        /**
         * One size is shared by the left, right and middle buttons.
         */
        public int getButtonSize() {
            return buttonSize;
        }

        /**
         * Each call inflates a new dialog from the current Builder state and this Builder's
         * context.
         */
        public CommonDialog create() {
            // The new dialog keeps a reference to this Builder, so later listener changes here
            // reach it.
            return new CommonDialog(this);
        }
    }

    /**
     * The callbacks receive the Button that was clicked, which is the left or right button.
     */
    public interface ButtonClickListener{
        void onLeftClick(View v);
        void onRightClick(View v);
    }
}
