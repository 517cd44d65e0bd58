package tv.garvoza.gift.dialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.view.PlayInfoView;
import unnamed.GiftDao;
import unnamed.AllGiftListRequest;
import unnamed.GiftPayRequest;
import unnamed.DarkToastUtil;
import unnamed.VisibilityChangedListener;

/**
 * 直播间的礼物面板：列出礼物，选中后用金币购买并送给主播；金币不足时不发送.
 */
public class SendGiftsView extends FrameLayout {

    private final LiveBean liveBean;
    private final List<GiftBean> gifts = new ArrayList<GiftBean>();
    private final GiftAdapter adapter = new GiftAdapter();
    private GridView giftGrid;
    private TextView goldCoinText;
    private View sendButton;
    private int selected = -1;
    private boolean sending;
    private PlayInfoView playInfoView;
    private OnSendGiftListener onSendGiftListener;
    private VisibilityChangedListener visibilityChangedListener;

    public SendGiftsView(Context context, LiveBean liveBean) {
        super(context);
        this.liveBean = liveBean;
        LayoutInflater.from(context).inflate(R.layout.view_send_gifts, this);
        giftGrid = (GridView) findViewById(R.id.gift_grid);
        goldCoinText = (TextView) findViewById(R.id.gift_gold_coin);
        sendButton = findViewById(R.id.gift_send);
        giftGrid.setAdapter(adapter);
        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(1);
            }
        });
        // 点面板以外的地方收起
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        setGoldCoin(WalletBean.localWallet);
        loadGifts();
    }

    /**
     * 礼物列表已加载.
     */
    public boolean isReady() {
        return !gifts.isEmpty();
    }

    public void setPlayInfoView(PlayInfoView playInfoView) {
        this.playInfoView = playInfoView;
    }

    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.onSendGiftListener = listener;
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
    }

    public void setGoldCoin(long goldCoin) {
        goldCoinText.setText(String.valueOf(goldCoin));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * 先读本地礼物表，表为空时从服务器取一次.
     */
    private void loadGifts() {
        final GiftDao dao = GiftDao.getInstance(getContext());
        showGifts(dao.getType1Gifts());
        if (gifts.isEmpty()) {
            new AllGiftListRequest(getContext()) {
                @Override
                public void onResult(boolean result, String msg, GiftResponseBean data) {
                    if (result) {
                        showGifts(dao.getType1Gifts());
                    }
                }
            }.fetchGiftList(String.valueOf(MemberBean.getInstance().getLastloginip()), false);
        }
    }

    private void showGifts(List<GiftBean> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        selected = -1;
        adapter.notifyDataSetChanged();
    }

    private void sendGift(final int amount) {
        if (sending || selected < 0 || selected >= gifts.size()) {
            return;
        }
        final GiftBean gift = gifts.get(selected);
        final long price = (long) gift.getGoldcoin() * amount;
        if (WalletBean.localWallet < price) {
            DarkToastUtil.showToast(getContext(), "金币不足");
            return;
        }
        sending = true;
        final MemberBean member = MemberBean.getInstance();
        new GiftPayRequest() {
            @Override
            public void onResult(boolean result, String msg, WalletBean data) {
                sending = false;
                if (!result) {
                    DarkToastUtil.showToast(getContext(), msg);
                    return;
                }
                WalletBean.localWallet = data != null ? data.getGoldcoin() : WalletBean.localWallet - price;
                setGoldCoin(WalletBean.localWallet);
                if (onSendGiftListener != null) {
                    IMGiftBean giftBean = new IMGiftBean();
                    giftBean.setGiftid(gift.getGiftid());
                    giftBean.setAmount(amount);
                    giftBean.setGoldcoins(gift.getDiamond() * amount);
                    giftBean.setGiftBean(gift);
                    onSendGiftListener.onSendGift(amount, giftBean);
                }
            }
        }.buyGift(liveBean.getMemberid(), member.getMemberid(), gift.getGiftid(),
                member.getLastloginip(), liveBean.getScid(), amount);
    }

    public interface OnSendGiftListener {
        void onSendGift(int num, IMGiftBean giftBean);
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public GiftBean getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return gifts.get(position).getGiftid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_gift, parent, false);
            }
            GiftBean gift = gifts.get(position);
            SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.gift_cover);
            if (!TextUtils.isEmpty(gift.getCover())) {
                cover.setImageURI(Uri.parse(gift.getCover()));
            }
            ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getName());
            ((TextView) convertView.findViewById(R.id.gift_price)).setText(String.valueOf(gift.getGoldcoin()));
            convertView.setSelected(position == selected);
            return convertView;
        }
    }
}
