/*
 * Confirms a coin purchase of a course, either as a single session or as a monthly package, for
 * the LiveBean passed in the "courseInfo" extra. initData reads the course, fills the views bound
 * in initViews, and picks the starting option, so initViews must run first. The onceSelected flag
 * holds the current choice: the two option buttons switch it, and submitOrder reads it to pick the
 * request. A successful purchase finishes with result 200 for a single session or 201 for the
 * package. A "金币不足" reply opens an insufficient-balance dialog and keeps the screen open, and any
 * other failure finishes with 500 or 501.
 */
package tv.garvoza.play.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xlibrary.base.BaseActivity;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PurchaseCourseResult;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;

import unnamed.DateFormatUtil;
import unnamed.InsufficientBalanceDialog;
import unnamed.LoadingDialog;
import unnamed.PurchaseCourseCallback;
import unnamed.PurchaseMonthCallback;
import unnamed.DarkToastUtil;

public class OrderConfirmActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.order_confirmation_activity;
    }

    @Override
    protected String getHeaderTitle() {
        return "购买课程";
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_course_title);
        dateView = (TextView) findViewById(R.id.tv_order_date);
        accountView = (TextView) findViewById(R.id.tv_account_name);
        priceView = (TextView) findViewById(R.id.tv_price_text);
        payButton = (Button) findViewById(R.id.btnSurePay);
        onceButton = (Button) findViewById(R.id.cb_once_select);
        monthButton = (Button) findViewById(R.id.cb_month_select);
        oncePriceView = (TextView) findViewById(R.id.tv_once_price);
        monthPriceView = (TextView) findViewById(R.id.tv_month_price);
        selectLayout = (RelativeLayout) findViewById(R.id.rl_select_layout);
        headerView.setLeftButton(R.mipmap.ic_back);
    }

    TextView titleView;
    TextView dateView;
    TextView accountView;
    TextView priceView;

    Button payButton;
    Button onceButton;
    Button monthButton;

    TextView oncePriceView;
    TextView monthPriceView;
    RelativeLayout selectLayout;
    // 当前单次购买是否获得选中状态
    private boolean onceSelected;

    /**
     * Set in initData; when it is missing, the activity finishes before any listener can read it.
     */
    private LiveBean course;

    @Override
    protected void initData() {
        // Reading the parcelable can throw on a bad extra, so that case shows the same toast and
        // exit as a missing course.
        try {
            course = getIntent().getParcelableExtra("courseInfo");
            if (course == null) {
                DarkToastUtil.showToast(this, "课程有误，请确认后再购买！");
                this.finish();
                return;
            }
        } catch (Exception e) {
            DarkToastUtil.showToast(this, "课程有误，请确认后再购买！");
            this.finish();
            return;
        }
        titleView.setText(course.getTitle());
        dateView.setText(DateFormatUtil.format(course.getStart_time(), "yyyy-MM-dd HH:mm"));
        accountView.setText(MemberBean.getInstance().getNickname());
        priceView.setText(course.getPrice() + "金币");
        oncePriceView.setText(String.format("购买本场课程：%s金币／场", course.getPrice()));
        // %d requires getReal_fee_pkg() to return an integral type; the single price uses %s and
        // accepts any type.
        monthPriceView.setText(String.format("购买包月课程：%d金币／30天", course.getReal_fee_pkg()));
        // A course_stage of 3 or a pay_status_pkg of 2 hides the option layout and fixes the
        // choice to single purchase.
        if (course.getCourse_stage() == 3 || course.getPay_status_pkg() == 2) {
            selectLayout.setVisibility(View.GONE);
            onceSelected = true;
            priceView.setText(course.getPrice() + "金币");
        } else {
            // A pay_status_pkg of 1 with a course_stage of 2 preselects the package; every other
            // case starts on single purchase.
            if (course.getPay_status_pkg() == 1 && course.getCourse_stage() == 2) {
                selectMonth();
            } else {
                initUmengActivity();
            }

            // This check runs after the preselection and can override it. For example, with
            // pay_status_pkg 1, course_stage 1 and pay_status 2, single purchase is picked first
            // and then disabled, so the package ends up selected.
            if ((course.getPay_status() == 1 && course.getIs_paid() == 2)
                    || course.getPay_status() == 2) {
                onceButton.setClickable(false);
                onceButton.setEnabled(false);
                selectMonth();
            }
        }
    }

    @Override
    protected void initListeners() {
        onceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag check skips the update when the option is already selected; a disabled
                // single button receives no clicks.
                if (!onceSelected)
                    initUmengActivity();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onceSelected)
                    selectMonth();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Selects single purchase: sets the flag, sets both buttons' selected states, and shows the
     * per-session price.
     */
    public void initUmengActivity() {

        onceSelected = true;
        onceButton.setSelected(true);
        monthButton.setSelected(false);
        priceView.setText(course.getPrice() + "金币");
    }

    public void selectMonth(){

        onceSelected = false;
        onceButton.setSelected(false);
        monthButton.setSelected(true);

        // Shows the package fee as the total, so the price shown always matches the option that
        // submitOrder will request.
        priceView.setText(String.valueOf(course.getReal_fee_pkg()) + "金币");
    }

    private void submitOrder(){

        if (onceSelected) {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            new PurchaseCourseCallback() {

                @Override
                public void onResult(boolean success, String message, PurchaseCourseResult resualt) {
                    if (success) {
                        OrderConfirmActivity.this.setResult(200);
                        OrderConfirmActivity.this.finish();
                    } else {
                        // The message must equal this literal exactly. Only that reply keeps the
                        // activity open, so the user can top up and press pay again.
                        if (message.equals("金币不足")) {
                            new InsufficientBalanceDialog(OrderConfirmActivity.this).show();

                        }else {
                            OrderConfirmActivity.this.setResult(500);
                            OrderConfirmActivity.this.finish();
                        }
                    }
                    // This branch dismisses the loading dialog after handling the result; the
                    // package branch dismisses it first.
                    dialog.dismiss();
                }
            }.request(String.valueOf(MemberBean.getInstance().getMemberid()),
                    String.valueOf(course.getMemberid()),
                    String.valueOf(course.getCourse_id()),
                    course.getCourse_stage() + "",
                    course.getLive_total(),
                    String.valueOf(course.getPrice()),
                    String.valueOf(course.getPrice()),
                    String.valueOf(course.getDiscount_fee()));
        } else {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            new PurchaseMonthCallback() {
                @Override
                public void onResult(boolean success, String message, PurchaseMonthCourseResult result) {
                    dialog.dismiss();
                    if (success) {
                        OrderConfirmActivity.this.setResult(201);
                        OrderConfirmActivity.this.finish();
                    } else {
                        if (message.equals("金币不足")) {
                            new InsufficientBalanceDialog(OrderConfirmActivity.this).show();

                        } else {
                            OrderConfirmActivity.this.setResult(501);
                            OrderConfirmActivity.this.finish();
                        }
                    }
                }
            }.request(String.valueOf(MemberBean.getInstance().getMemberid()),
                    String.valueOf(course.getMemberid()),
                    "2",
                    String.valueOf(course.getCourse_id()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
