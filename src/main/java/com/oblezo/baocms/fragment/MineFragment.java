/*
 * Shows the user's profile page: a header with name, phone, points, balance and favourites count,
 * a six-cell grid and three lists of shortcuts, each opening a server page by relative path.
 * onCreateView inflates the layout, and initView binds views, fills four adapters from parallel
 * label and icon arrays, and registers click handlers. Profile data comes from the UserInfos
 * account singleton. RefreshData copies it into the header and into Global.token, which every grid
 * and list handler reads to choose between LoginActivity and the target page. onResume re-reads
 * the account each time the fragment returns, either refreshing the header or resetting it to
 * placeholder values.
 */
package com.oblezo.baocms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblezo.baocms.R;
import com.oblezo.baocms.activity.CommonFirstActivity;
import com.oblezo.baocms.activity.LoginActivity;
import com.oblezo.baocms.activity.MessageActivity;
import com.oblezo.baocms.activity.SetActivity;
import com.oblezo.baocms.adapter.FunctionAdapter;
import com.oblezo.baocms.adapter.FunctionListAdapter;
import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.utils.Global;
import com.oblezo.baocms.utils.Utils;
import com.oblezo.baocms.widget.GridViewForScrollView;
import com.oblezo.baocms.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the single OnClickListener for the header views, so onClick below dispatches on
 * view id rather than each view having its own listener.
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    /**
     * All view fields are assigned only in initView and stay null until onCreateView has run, so
     * RefreshData and onResume rely on the lifecycle calling onCreateView first.
     */
    GridViewForScrollView mFunctionGv;
    ListViewForScrollView mOneLv,mTwoLv,mThreeLv;
    RelativeLayout mLoginStatusRl;
    ImageView mSetIv;
    ImageView mHeadImgIv;
    /**
     * mMoneyTv shows the favourites count and opens the favourites page, while mYuErTv shows the
     * balance.
     */
    TextView mJifenTv,mYuErTv,mMoneyTv,mUserNameTv,mPhoneTv;
    LinearLayout mHeadLl;
    Button merchant_enter;

    FunctionAdapter functionAdapter;
    FunctionListAdapter oneListAdapter,twoListAdapter,threeListAdapter;
    /**
     * Grid labels: index i pairs with images[i] and with case i of the grid click handler, so all
     * three must change together (six entries each).
     */
    String [] infos ={"我的抢购","我的购物","我的订餐","我的订座","我的云购","我的预约"};
    /**
     * oneInfos, oneImages and the mOneLv switch share positions 0 to 3, and RefreshData builds its
     * four tip values in this same row order.
     */
    String [] oneInfos ={"我的抢购券","我的优惠券","扫码支付","我的活动"};
    /**
     * Seven rows, matched by the seven twoImages entries and cases 0 to 6 of the mTwoLv handler.
     */
    String [] twoInfos ={"我的生活信息","全民经纪人","积分兑换","我的快递","我的推广","我要绑定商家","我的推广链接"};
    /**
     * Three rows; row 1 is the only list entry that opens MessageActivity instead of
     * CommonFirstActivity.
     */
    String [] threeInfos ={"提现申请","消息中心","我的消息"};
    int [] oneImages ={R.mipmap.icon_panic_buy,R.mipmap.icon_discount,R.mipmap.icon_discount_buy,R.mipmap.icon_action};
    int [] twoImages ={R.mipmap.mineico02,R.mipmap.icon_agent,R.mipmap.icon_exchange,R.mipmap.icon_express,R.mipmap.icon_spread,R.mipmap.icon_enter,R.mipmap.icon_spread_url};
    int [] threeImages ={R.mipmap.icon_money,R.mipmap.icon_msg,R.mipmap.icon_my_msg};
    /**
     * Declared after the list icons but belongs to the grid, paired by index with infos.
     */
    int[] images ={R.mipmap.icon_qiang,R.mipmap.icon_shop,R.mipmap.icon_dingcan,R.mipmap.icon_dingzuo,R.mipmap.icon_yungou,R.mipmap.icon_yuyue};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout parameters of the XML root are not resolved against
        // container; the view is returned for the framework to attach.
        View view =inflater.inflate(R.layout.fragment_mine,null);
        // initView holds the only assignments of the view fields in this class, so nothing that
        // reads them can run before it.
        initView(view);
        return view;
    }

    /**
     * Binds views, wires adapters and listeners, and fills the header if a stored account with a
     * non-null token exists. Item listeners are attached after that first fill, which only writes
     * text and images and so needs no listeners yet.
     */
    private void initView(View view) {
        mFunctionGv= (GridViewForScrollView) view.findViewById(R.id.mine_my_function);
        mSetIv= (ImageView) view.findViewById(R.id.mine_set);
        mHeadImgIv= (ImageView) view.findViewById(R.id.mine_headimg);
        merchant_enter= (Button)view.findViewById(R.id.merchant_enter);
        mHeadLl= (LinearLayout) view.findViewById(R.id.mine_head);
        mUserNameTv= (TextView) view.findViewById(R.id.mine_username);
        mPhoneTv= (TextView) view.findViewById(R.id.mine_user_phone);
        mJifenTv= (TextView) view.findViewById(R.id.mine_jifen);
        mYuErTv= (TextView) view.findViewById(R.id.mine_yuer);
        mMoneyTv= (TextView) view.findViewById(R.id.mine_money);
        mOneLv= (ListViewForScrollView) view.findViewById(R.id.mine_function_one);
        mTwoLv= (ListViewForScrollView) view.findViewById(R.id.mine_function_two);
        mThreeLv= (ListViewForScrollView) view.findViewById(R.id.mine_function_three);
        mLoginStatusRl= (RelativeLayout) view.findViewById(R.id.mine_login_status);

        // Labels and icons are handed to the adapter as two separate parallel arrays after
        // construction; the second constructor argument is passed through unchanged.
        functionAdapter=new FunctionAdapter(getActivity(),2);
        functionAdapter.setInfos(infos);
        functionAdapter.setImages(images);
        mFunctionGv.setAdapter(functionAdapter);

        oneListAdapter=new FunctionListAdapter(getActivity(),oneInfos);
        oneListAdapter.setImages(oneImages);
        // Each list adapter gets its own type value, 1 to 3 in list order, and only oneListAdapter
        // later receives tips.
        oneListAdapter.setType(1);
        mOneLv.setAdapter(oneListAdapter);

        twoListAdapter=new FunctionListAdapter(getActivity(),twoInfos);
        twoListAdapter.setImages(twoImages);
        twoListAdapter.setType(2);
        mTwoLv.setAdapter(twoListAdapter);

        threeListAdapter=new FunctionListAdapter(getActivity(),threeInfos);
        threeListAdapter.setImages(threeImages);
        threeListAdapter.setType(3);
        mThreeLv.setAdapter(threeListAdapter);


        // Header area, settings icon, merchant button and the three stat views all route to
        // onClick.
        mLoginStatusRl.setOnClickListener(this);
        mSetIv.setOnClickListener(this);
        merchant_enter.setOnClickListener(this);
        mJifenTv.setOnClickListener(this);
        mYuErTv.setOnClickListener(this);
        mMoneyTv.setOnClickListener(this);

        // First fill at creation. onResume runs the same check right after, so on first display
        // RefreshData runs twice. A token that is non-null but empty passes this check, and
        // RefreshData then leaves the header untouched.
        if(UserInfos.getInstance().isExist() && UserInfos.getInstance().loadAccount().token!=null) {
            RefreshData();
        }

        // Grid taps check Global.token, not the UserInfos account, so the gate follows whatever
        // RefreshData last copied there. A token Utils.isEmpty treats as empty sends the user to
        // LoginActivity with no extras.
        mFunctionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh Intent is built per tap, and positions outside 0 to 5 match no case, so
                // nothing starts.
                Intent i=new Intent();
                switch (position){
                    case 0:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            // Paths are relative, and every page link in this class passes them
                            // under the same "url" extra key.
                            i.putExtra("url", "/mcenter/tuan/index.html");
                            startActivity(i);
                        }
                        break;
                    case 1:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/goods/index.html");
                            startActivity(i);
                        }
                        break;
                    case 2:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/eleorder/index.html");
                            startActivity(i);
                        }
                        break;
                    case 3:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/ding/index.html");
                            startActivity(i);
                        }
                        break;
                    case 4:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/cloud/index.html");
                            startActivity(i);
                        }
                        break;
                    case 5:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            // Position 5 is the sixth label and icon, and its path is the only one
                            // in the grid that carries a status segment.
                            i.putExtra("url", "/mcenter/yuyue/index/status/2.html");
                            startActivity(i);
                        }
                        break;

                }

            }
        });

        // The first list uses the same gate-then-open pattern, with positions 0 to 3 matching
        // oneInfos.
        mOneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i=new Intent();
                switch (position){
                    case 0:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/tuancode/index.html");
                            startActivity(i);
                        }
                        break;
                    case 1:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/coupon/index.html");
                            startActivity(i);
                        }
                        break;
                    case 2:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/breaks/index.html");
                            startActivity(i);
                        }
                        break;
                    case 3:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/hdmobile/index.html");
                            startActivity(i);
                        }
                        break;

                }

            }
        });

        // Second list: seven cases for the seven twoInfos rows. For example, tapping row 5 with a
        // non-empty token opens /mcenter/quanming/bshop.html, and without one opens LoginActivity.
        mTwoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i=new Intent();
               switch (position){
                   case 0:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/life/index.html");
                           startActivity(i);
                       }
                       break;
                   case 1:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           // Row 1 is the only entry in this list under /mobile rather than
                           // /mcenter.
                           i.putExtra("url", "/mobile/extend/index.html");
                           startActivity(i);
                       }
                       break;
                   case 2:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/exchange/index.html");
                           startActivity(i);
                       }
                       break;
                   case 3:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/express/index.html");
                           startActivity(i);
                       }
                       break;
                   case 4:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/quanming/index.html");
                           startActivity(i);
                       }
                       break;
                   case 5:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/quanming/bshop.html");
                           startActivity(i);
                       }
                       break;
                   case 6:
                       if (Utils.isEmpty(Global.token)){
                           i.setClass(getActivity(),LoginActivity.class);
                           startActivity(i);
                       }else {
                           i.setClass(getActivity(), CommonFirstActivity.class);
                           i.putExtra("url", "/mcenter/myqrcode/index.html");
                           startActivity(i);
                       }
                       break;

               }
            }
        });

        // Third list, rows 0 to 2, mixing two target activities.
        mThreeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent();
                switch (position){
                    case 0:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/cash/index.html");
                            startActivity(i);
                        }
                        break;
                    case 1:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            // The message center uses a different activity class but still passes
                            // the "url" extra with its path.
                            i.setClass(getActivity(), MessageActivity.class);
                            i.putExtra("url", "/mcenter/message/index.html");
                            startActivity(i);
                        }
                        break;
                    case 2:
                        if (Utils.isEmpty(Global.token)){
                            i.setClass(getActivity(),LoginActivity.class);
                            startActivity(i);
                        }else {
                            i.setClass(getActivity(), CommonFirstActivity.class);
                            i.putExtra("url", "/mcenter/msg/index.html");
                            startActivity(i);
                        }
                        break;

                }
            }
        });
    }

    /**
     * Copies account fields into the header, sets Global.token, loads the avatar and pushes tip
     * values to the first list. If the stored token is empty, it changes nothing, so the previous
     * header text and Global.token stay as they were. loadAccount() is called again for each field
     * read.
     */
    private void RefreshData(){
        if (!Utils.isEmpty(UserInfos.getInstance().loadAccount().token)) {
            mUserNameTv.setText(UserInfos.getInstance().loadAccount().member.nickname);
            mPhoneTv.setText(UserInfos.getInstance().loadAccount().member.mobile);
            mJifenTv.setText(UserInfos.getInstance().loadAccount().member.integral + "分");
            // The money string is parsed, rounded to an int and divided by 100 as a float. For
            // example, "1234.6" rounds to 1235 and shows 12.35元, and "500" shows 5.0元 because
            // float concatenation keeps one decimal. A non-numeric string makes parseFloat throw
            // NumberFormatException.
            mYuErTv.setText(Math.round(Float.parseFloat(UserInfos.getInstance().loadAccount().member.money)) / 100.00f + "元");
            mMoneyTv.setText(UserInfos.getInstance().loadAccount().favorites + "个");
            // Global.token is written here and nowhere else in this class, and all grid, list and
            // header handlers except settings read it.
            Global.token = UserInfos.getInstance().loadAccount().token;
            // The avatar address is a fixed attachments base URL with member.face appended as a
            // relative path.
            Utils.displayImage("http://app.example/attachs/"+UserInfos.getInstance().loadAccount().member.face,mHeadImgIv);
            // Four values are added in the same order as the four oneInfos rows (code, coupon,
            // breaks, huodong). notifyDataSetChanged makes the list redraw with them.
            List<String > list=new ArrayList<String>();
            list.add(UserInfos.getInstance().loadAccount().code);
            list.add(UserInfos.getInstance().loadAccount().coupon);
            list.add(UserInfos.getInstance().loadAccount().breaks);
            list.add(UserInfos.getInstance().loadAccount().huodong);
            oneListAdapter.setTips(list);
            oneListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs each time the fragment becomes visible, so the header is re-read after returning from
     * any page opened here. An account with a token refreshes. An account with a null token shows
     * the name "BaoCms" and an empty phone. No account shows the not-logged-in text in both
     * fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(UserInfos.getInstance().isExist()) {
            if(UserInfos.getInstance().loadAccount().token!=null) {
               RefreshData();
            } else {
                mUserNameTv.setText("BaoCms");
                mPhoneTv.setText("");
                mJifenTv.setText("0分");
                mYuErTv.setText("0元");
                mMoneyTv.setText("0个");
                mHeadImgIv.setImageResource(R.mipmap.icon_head);
            }
        }else {
                mUserNameTv.setText("未登陆");
                mPhoneTv.setText("未登陆");
                mJifenTv.setText("0分");
                mYuErTv.setText("0元");
                mMoneyTv.setText("0个");
                mHeadImgIv.setImageResource(R.mipmap.icon_head);
        }
    }

    /**
     * Settings opens without any check, while the other header targets share the token gate used
     * by the lists.
     */
    @Override
    public void onClick(View v) {
        Intent i=new Intent();
        switch (v.getId()){
            case R.id.mine_set:
                i.setClass(getActivity(),SetActivity.class);
                startActivity(i);
                break;
            case R.id.mine_login_status:
                // The header targets are gated on Global.token like the grid and list items, so an
                // account with a null token is sent to LoginActivity here too.
                if (Utils.isEmpty(Global.token)){
                    i.setClass(getActivity(),LoginActivity.class);
                    startActivity(i);
                }else {
                    i.setClass(getActivity(), CommonFirstActivity.class);
                    i.putExtra("url", "/mcenter/information.html");
                    startActivity(i);
                }
                break;
            case R.id.mine_jifen:
                if (Utils.isEmpty(Global.token)){
                    i.setClass(getActivity(),LoginActivity.class);
                    startActivity(i);
                }else {
                    i.setClass(getActivity(), CommonFirstActivity.class);
                    // Points and favourites open /mobile pages, and the balance opens a /mcenter
                    // page.
                    i.putExtra("url", "/mobile/jifen/index.html");
                    startActivity(i);
                }

                break;
            case R.id.mine_yuer:
                if (Utils.isEmpty(Global.token)){
                    i.setClass(getActivity(),LoginActivity.class);
                    startActivity(i);
                }else {
                    i.setClass(getActivity(), CommonFirstActivity.class);
                    i.putExtra("url", "/mcenter/money/index.html");
                    startActivity(i);
                }
                break;
            case R.id.mine_money:
                if (Utils.isEmpty(Global.token)){
                    i.setClass(getActivity(),LoginActivity.class);
                    startActivity(i);
                }else {
                    i.setClass(getActivity(), CommonFirstActivity.class);
                    i.putExtra("url", "/mobile/favorites/index.html");
                    startActivity(i);
                }
                break;

            // Merchant application uses the same token gate as the other header buttons.
            case R.id.merchant_enter:
                if (Utils.isEmpty(Global.token)){
                    i.setClass(getActivity(),LoginActivity.class);
                    startActivity(i);
                }else {
                    i.setClass(getActivity(), CommonFirstActivity.class);
                    // The merchant application page is the only /mobile/shop path opened from this
                    // screen.
                    i.putExtra("url", "/mobile/shop/apply.html");
                    startActivity(i);
                }
                break;
        }
    }
}
