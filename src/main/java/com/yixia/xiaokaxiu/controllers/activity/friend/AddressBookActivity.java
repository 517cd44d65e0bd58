/*
 * Builds an address-book friends screen: a background thread reads the device's phone contacts,
 * diffs them against the contact list cached for the logged-in member, and uploads either the new
 * entries or the whole book through BindMemberPhoneRequest. It then fetches matched members page
 * by page through GetBindPhoneInfoRequest and shows them in a pull-to-refresh, load-more list.
 * onRequestResult is the hub for both requests. It reads and updates the shared fields page,
 * loading, syncedContacts and contactsChanged to decide whether to upload again, show the list, or
 * show the empty or not-bound layouts. Tapping a listed member opens an SMS invitation, and a
 * MemberBean event carrying a mobile number removes the bind-phone header.
 */
package com.yixia.xiaokaxiu.controllers.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.PhoneMemberModel;
import com.yixia.xkxlibrary.activity.RegisterByPhoneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;

import unnamed.AddressBookAdapter;
import unnamed.BindMemberPhoneRequest;
import unnamed.DataCache;
import unnamed.DelMemberBindPhoneRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.GetBindPhoneInfoRequest;
import unnamed.HttpRequest;
import unnamed.PagedResponse;
import unnamed.PhoneMemberCache;
import unnamed.RequestState;
import unnamed.ShareUrls;
import unnamed.StringConvertUtils;
import unnamed.CommonStringUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

/**
 * Acts as the adapter's member-click listener, so each row tap reaches onMemberClick.
 */
public class AddressBookActivity extends SXBaseActivity implements AddressBookAdapter.OnMemberClickListener {

    // 标题
    private ImageButton backButton;
    private TextView unbindText;

    private RelativeLayout loadingLayout;
    private LinearLayout noBindLayout;
    private LinearLayout noFriendsLayout;
    private Button bindButton;
    private Button findFriendsButton;
    private PullAndLoadListView listView;
    private AddressBookAdapter adapter;
    private View headerView;
    private RelativeLayout headerLayout;
    /**
     * List given to the adapter when the first page loads; appendMembers replaces it with a new
     * list on every page-1 result.
     */
    private ArrayList<PhoneMemberModel> memberList;
    /**
     * Every number-to-name pair from the latest contact scan. Keys are numbers, so if a number
     * appears twice the later name wins.
     */
    private Map<String, String> contactsMap = new HashMap<>();
    /**
     * Only the scanned entries that were not already in phoneMembers, i.e. the pending upload. It
     * is cleared after a bind response so the same entries are not sent again.
     */
    private Map<String, String> syncedContacts = new HashMap<>();
    private MemberModel loginUser;

    /**
     * phoneMembers is the full address book cached per member and extended by each scan.
     * pagedMembers is handed to each page request and refilled from memberList after every
     * successful page.
     */
    private ArrayList<PhoneMemberModel> phoneMembers, pagedMembers;
    /**
     * Guards loadMembers so only one page request is sent at a time; cleared by every request
     * result and by onResume.
     */
    private Boolean loading = false;
    /**
     * Number of the next page to request: it starts at 1, is reset to 1 on refresh, and is
     * incremented after each page is shown.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * Becomes true when a scan finds a contact missing from the cache, and false again only on
     * unbind.
     */
    private boolean contactsChanged = false;//通讯录信息是否需要要上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive MemberBean events and is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_address_book);
        backButton = (ImageButton) findViewById(R.id.ibt_top_nav_left);
        unbindText = (TextView) findViewById(R.id.unbind_address_book);
        loadingLayout = (RelativeLayout) findViewById(R.id.pb_lay);
        noBindLayout = (LinearLayout) findViewById(R.id.address_book_no_bind_lay);
        noFriendsLayout = (LinearLayout) findViewById(R.id.address_book_no_friends_lay);
        bindButton = (Button) findViewById(R.id.bind_address_book_btn);
        findFriendsButton = (Button) findViewById(R.id.find_friends_nearby_btn);
        listView = (PullAndLoadListView) findViewById(android.R.id.list);
        // The header fills the list width, starts hidden, and is shown only when the logged-in
        // member has no mobile number.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerView = LayoutInflater.from(context).inflate(R.layout.activity_address_book_header, listView, false);
        headerView.setLayoutParams(params);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.addressbook_header_lay);
        // The loading layout stays up until the first request result hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        noBindLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The adapter starts empty so the list has an adapter before any page arrives.
        memberList = new ArrayList<PhoneMemberModel>();
        adapter = new AddressBookAdapter(this, memberList, this);
        listView.setAdapter(adapter);
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        // Without a logged-in member the cache is not read, so phoneMembers stays null;
        // loadContacts then creates it empty and treats every contact as new.
        if (loginUser != null && loginUser.memberid > 0) {
            phoneMembers = (ArrayList<PhoneMemberModel>) PhoneMemberCache.loadPhoneMembers(StringConvertUtils.valueOf(loginUser.memberid));
        }
        // Runs after the views from initTopNav exist, because the scan later posts work to
        // listView.
        loadContacts();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        unbindText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        findFriendsButton.setOnClickListener(this);
        headerLayout.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first page, which also makes
                // appendMembers rebuild the adapter.
                page = 1;
                loadMembers();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is one past the last page loaded. Example: with totalPages 3 and pages 1 to
                // 3 loaded, page is 4, so load-more just finishes without sending a request.
                if (totalPages >= page) {
                    loadMembers();
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows a new page request after returning to the screen even if an earlier one never
        // reported back.
        loading = false;
    }

    private void loadContacts() {
        // The contacts query runs off the main thread; every view change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Cursor phones = null;
                try {
                    phones = context.getContentResolver().query(Phone.CONTENT_URI,
                            new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, "");
                    // With no contacts the refresh still runs, so members already bound on the
                    // server are fetched; nothing new is queued for upload.
                    if (phones == null || phones.getCount() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.VISIBLE);
                                listView.prepareForRefresh();
                                listView.onRefresh();
                            }
                        });
                        return;
                    }
                    int indexPhoneNum = phones.getColumnIndex(Phone.NUMBER);
                    int indexPhoneName = phones.getColumnIndex(Phone.DISPLAY_NAME);
                    // Both maps are emptied before refilling so they reflect only this scan.
                    if (contactsMap != null) {
                        contactsMap.clear();
                    } else {
                        contactsMap = new HashMap<String, String>();
                    }
                    if (syncedContacts == null) {
                        syncedContacts = new HashMap<String, String>();
                    } else {
                        syncedContacts.clear();
                    }
                    if (phoneMembers == null) {
                        phoneMembers = new ArrayList<PhoneMemberModel>();
                    }
                    if (phones.getCount() > 0) {
                        while (phones.moveToNext()) {
                            String phoneNumber = phones.getString(indexPhoneNum);
                            String phoneName = phones.getString(indexPhoneName);
                            // Rows lacking a number or a name are neither listed nor uploaded.
                            if (CommonStringUtils.isEmpty(phoneNumber) || CommonStringUtils.isEmpty(phoneName)) {
                                continue;
                            }
                            PhoneMemberModel phoneMember = new PhoneMemberModel();
                            phoneMember.setPhone(phoneNumber);
                            phoneMember.setName(phoneName);
                            contactsMap.put(phoneNumber, phoneName);
                            // With an empty cache (first sync or after unbind) every valid contact
                            // is queued for upload and added to the full book.
                            if (phoneMembers.size() == 0) {
                                phoneMembers.add(phoneMember);// 同步的完整地通讯录
                                syncedContacts.put(phoneNumber, phoneName);// 用于上传的通讯录
                                contactsChanged = true;
                                continue;
                            }
                            // Matching uses PhoneMemberModel equality. Example: the cache holds
                            // (A, 123) and the scan finds (A, 123) and (B, 456), so only B is
                            // queued and contactsChanged becomes true.
                            if (!phoneMembers.contains(phoneMember)) {
                                phoneMembers.add(phoneMember);
                                syncedContacts.put(phoneNumber, phoneName);
                                contactsChanged = true;
                            }

                        }
                    }
                    // Closed here before posting the refresh; the finally block covers paths that
                    // return or throw first.
                    phones.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.VISIBLE);
                            // Starts the list refresh, whose listener set in initData resets page
                            // and calls loadMembers.
                            listView.prepareForRefresh();
                            listView.onRefresh();
                        }
                    });
                } catch (Exception e) {
                    // Any failure of the scan, such as a missing contacts permission, shows a
                    // permission toast and the no-friends layout instead of the list.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DarkToastUtil.showToast(context, "没有通讯录访问权限,请开启权限");
                            loadingLayout.setVisibility(View.GONE);
                            noFriendsLayout.setVisibility(View.VISIBLE);
                            noBindLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Closes the cursor only if the early-return or exception paths left it open.
                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                }
            }
        }).start();
    }

    private void loadMembers() {
        if (pagedMembers == null) pagedMembers = new ArrayList<PhoneMemberModel>();
        // A first-page load empties the list passed to the request. This happens even when the
        // in-flight check below drops the call.
        if (page == 1) pagedMembers.clear();
        // A call made while another request is pending is ignored rather than queued.
        if (!loading) {
            loading = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", StringConvertUtils.valueOf(page));
            new GetBindPhoneInfoRequest(pagedMembers, page).send(this, params).execute();
        }
    }

    private void uploadContacts(boolean contactsChanged) {
        // Builds a JSON object of number-to-name pairs from whichever map is chosen below.
        JSONObject obj = null;
        // When contacts changed and new entries are still pending, only those are uploaded.
        // Otherwise the whole address book is sent.
        if (contactsChanged && syncedContacts != null && syncedContacts.size() > 0) {// 有联系人更新时，上传更新的联系人列表
            if (syncedContacts == null || contactsMap.size() == 0) return;
            obj = new JSONObject(syncedContacts);
        } else {// 没有联系人更新时，上次全部通讯录
            // With no scanned contacts there is nothing to bind, so the no-friends layout replaces
            // the list.
            if (contactsMap == null || contactsMap.size() == 0) {
                loadingLayout.setVisibility(View.GONE);
                noFriendsLayout.setVisibility(View.VISIBLE);
                noBindLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                return;
            }
            obj = new JSONObject(contactsMap);
        }
        if (obj != null) {
            Map<String, String> params = new HashMap<String, String>();
            // Sent as one text parameter, for example {"123":"A"}.
            params.put("phone", obj.toString());
            new BindMemberPhoneRequest().send(this, params).execute();
        }
    }

    @Override
    protected void showLoading(Context context) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left:
                finish();
                break;
            // The bind button hides the not-bound layout, shows the list and loading layouts, and
            // uploads either the pending entries or the whole book.
            case R.id.bind_address_book_btn:
                noBindLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                uploadContacts(contactsChanged);
                break;
            case R.id.find_friends_nearby_btn:
                finish();
                break;
            case R.id.unbind_address_book:
                unbindAddressBook();
                break;
            case R.id.addressbook_header_lay:
                openBindPhone();
                break;
            default:
                break;
        }
    }

    private void openBindPhone() {
        Intent intent = new Intent(context, RegisterByPhoneActivity.class);
        // Opens the phone registration screen with the bind flag and type 1.
        intent.putExtra("isBind", true);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * 解除绑定手机通讯录
     */
    private void unbindAddressBook() {
        // Reads the login user fresh instead of using the field.
        MemberModel loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        if (loginUser != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("memberid", "" + loginUser.getMemberid());
            // The view switches to the not-bound layout right after sending, without waiting for
            // the response.
            new DelMemberBindPhoneRequest().send(this, params).execute();
            unbindText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.VISIBLE);
            noFriendsLayout.setVisibility(View.GONE);
            contactsChanged = false;

            if (loginUser != null && loginUser.memberid > 0) {
                // Storing an empty cache makes the next scan queue every contact for upload again.
                PhoneMemberCache.savePhoneMembers(new ArrayList<PhoneMemberModel>(), StringConvertUtils.valueOf(loginUser.memberid));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the listed member equal to the returned model gets its follow state updated, and
        // only when the list is non-empty.
        if (requestCode == 4353 && adapter != null && adapter.getMembers() != null && adapter.getMembers().size() != 0) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("addressbook_member_model")) {
                PhoneMemberModel memberModel = (PhoneMemberModel) data.getExtras().get("addressbook_member_model");
                if (memberModel != null && adapter.getMembers().contains(memberModel)) {
                    int index = adapter.getMembers().indexOf(memberModel);
                    if (adapter.getMembers().size() > index) {
                        adapter.getMembers().get(index).setIsfocus(memberModel.getIsfocus());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);

        // Every result, success or not, ends the in-flight state and hides loading.
        loading = false;
        loadingLayout.setVisibility(View.GONE);
        // The branch is picked by state.isStorageMode(); the else branch handles received data.
        if (!state.isStorageMode()) {
            loadingLayout.setVisibility(View.GONE);
            if (request instanceof GetBindPhoneInfoRequest) {
                // The storageMode value picks the layout: 502 shows no-friends, 503 shows
                // not-bound, and any other value calls openLocation and then shows not-bound.
                if (state.storageMode == 502) {
                    noFriendsLayout.setVisibility(View.VISIBLE);
                    noBindLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else if (state.storageMode == 503) {
                    noFriendsLayout.setVisibility(View.GONE);
                    noBindLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    state.openLocation(context);
                    noFriendsLayout.setVisibility(View.GONE);
                    noBindLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Stops the refresh indicator on every outcome of a page request in this branch.
                listView.onRefreshComplete();
            } else if (request instanceof BindMemberPhoneRequest) {
                // In this branch a bind result still clears the pending entries and reloads page
                // 1, but only when contacts had changed.
                if (contactsChanged) {
                    if (syncedContacts != null) syncedContacts.clear();
                    page = 1;
                    loadMembers();
                }
            } else {
                state.openLocation(context);
                noFriendsLayout.setVisibility(View.GONE);
                noBindLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {// 获取到的数据
            if (request instanceof BindMemberPhoneRequest) {
                // The server's message arrives in state.url and is toasted only if non-empty.
                if (CommonStringUtils.isNotEmpty(state.url)) {
                    DarkToastUtil.showToast(context, state.url);// 上次返回的提示信息，可能为空
                }
                // Loading is shown again because page 1 is reloaded right after.
                loadingLayout.setVisibility(View.VISIBLE);
                if (loginUser != null && loginUser.memberid > 0) {
                    if (CommonStringUtils.isEmpty(loginUser.getMobile())) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        listView.removeHeaderView(headerView);
                    }
                }
                // Caching the full book makes later scans diff against what was uploaded. Clearing
                // syncedContacts stops the next page result from uploading again.
                if (contactsChanged && syncedContacts != null) {// 通讯录更新过时，缓存完整的通讯录
                    if (loginUser != null && loginUser.memberid > 0) {
                        PhoneMemberCache.savePhoneMembers(phoneMembers, StringConvertUtils.valueOf(loginUser.memberid));
                    }
                    syncedContacts.clear();
                }
                page = 1;
                loadMembers();
            } else if (request instanceof GetBindPhoneInfoRequest) {
                // Order of a first sync: page result, then upload of pending entries, then bind
                // result, which clears them and reloads page 1, which now reaches the display
                // branch.
                if (syncedContacts.size() > 0) {// 有通讯录更新
                    loadingLayout.setVisibility(View.VISIBLE);
                    uploadContacts(contactsChanged);
                } else {
                    noBindLayout.setVisibility(View.GONE);
                    noFriendsLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (loginUser != null && loginUser.memberid > 0) {
                        if (CommonStringUtils.isEmpty(loginUser.getMobile())) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            listView.removeHeaderView(headerView);
                        }
                    }
                    List<PhoneMemberModel> members = (List<PhoneMemberModel>) state.payload;
                    PagedResponse paged = (PagedResponse) state.pageInfo;
                    // Total pages are rounded up. Example: total 45 with limit 20 gives 2.25, so
                    // totalPages is 3.
                    totalPages = (int) Math.ceil(paged.getTotal() * 1.0 / paged.getLimit() * 1.0);
                    // appendMembers still sees the page just loaded, because page is incremented
                    // only after it.
                    appendMembers(members);
                    listView.onRefreshComplete();
                    page++;
                    if (pagedMembers == null) pagedMembers = new ArrayList<PhoneMemberModel>();
                    pagedMembers.clear();
                    // pagedMembers ends up holding a copy of memberList for the next request.
                    pagedMembers.addAll(memberList);
                }
            }
        }
    }

    private void appendMembers(List<PhoneMemberModel> members) {
        if (members != null) {
            // Page 1 replaces the list outright, so refreshed data never mixes with older pages.
            if (page == 1) {
                memberList = new ArrayList<PhoneMemberModel>();
                memberList.addAll(members);
            } else {
                if (adapter != null) {
                    // Later pages are appended straight to the adapter's members list and then
                    // shown with notifyDataSetChanged.
                    adapter.members.addAll(members);
                }
            }
            if (page == 1) {
                rebuildAdapter();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void rebuildAdapter() {
        if (memberList != null) {
            // A new adapter replaces the old one so it is bound to the new memberList.
            adapter = new AddressBookAdapter(this, memberList, this);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMemberClick(PhoneMemberModel member) {
        if (member != null && member.getPhone() != null) {
            // Opens the SMS app addressed to the contact's number, prefilled with an invitation
            // text and the download URL from ShareUrls.
            Uri smsUri = Uri.parse("smsto:"+member.getPhone());
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", "我正在玩#小咖秀#，最火对嘴表演APP！快来一起玩吧！下载地址:"+ShareUrls.getShareDownloadUrl());
            startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberBean event) {
        // Events without a mobile number are ignored.
        if (event == null || CommonStringUtils.isEmpty(event.getMobile())) return;
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        if (loginUser != null && loginUser.memberid > 0) {
            // Stores the new mobile on the cached login user and saves it through Application when
            // the instance exists.
            loginUser.setMobile(event.getMobile());
            Application app = (Application) Application.getInstance();
            if (app != null) {
                Application.saveMember(loginUser);
            }
            if (listView != null && headerView != null) {
                // With a mobile number now set, the bind-phone header is no longer needed.
                listView.removeHeaderView(headerView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so events stop reaching this finished screen.
        EventBus.getDefault().unregister(this);
    }
}
