/*
 * Shows a betting order board for one selected item, then places an order against the user's
 * balance. The caller fills `bundle` with itemId, seriesName, groupName, itemValue and rate before
 * the view is created. A balance request and the order request go through MatchService, and their
 * results come back to the Handler `handle`, which routes them by message code. The entry field,
 * preset buttons and split buttons all show the reward as the entered amount times rate, cut to
 * two decimals. After any order result, control goes back to LiveRoomActivity's series view.
 */
package com.jaltavio.sjy.fragment.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.MainActivity;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.constants.GuessType;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.utils.FileUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderBoardFragment extends Fragment {
    /**
     * Sends the network requests. Results are posted to `handle`, not returned.
     */
    MatchService matchService = new MatchService();
    private View view;
    /**
     * Must be assigned before onCreateView runs, because the header, the item id and every reward
     * calculation read their values from it.
     */
    public Bundle bundle;
    /**
     * Amount entry shared by the text watcher, the preset and split buttons, and the pay button.
     * It is assigned in initOrderBtn.
     */
    private EditText board_et_money_view;
    /**
     * When checked, the pay button skips the local balance check and sends the order straight
     * away.
     */
    CheckBox autoExchangeCB;
    Button btnAll;
    Button payBtn;
    Button btn50;
    Button btn100;
    Button btn10;
    Button btn500;
    Button btn1000;
    Button btn2000;
    Button btnTwoOne;
    Button btnThreeOne;
    /**
     * Item id copied from the bundle when the view is created and sent with the order.
     */
    String itemId;
    /**
     * Balance display filled by handleAccoutQuery. The pay, all and split actions read it as the
     * current balance.
     */
    TextView accountAmountView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_board, container, false);

        TextView groupName = (TextView) view.findViewById(R.id.board_group_name);
        TextView seriesName = (TextView) view.findViewById(R.id.board_series_name);
        // The bundle values are read as Strings, so the caller must store them as String extras.
        itemId = (String) bundle.get("itemId");
        // The view with id board_group_name shows the series name. The other header line joins
        // group, item value and rate, giving for example "Group A Win(@1.85)".
        groupName.setText((String)bundle.get("seriesName"));
        seriesName.setText((String)bundle.get("groupName") + " " +(String)bundle.get("itemValue") + "(@" +(String)bundle.get("rate") +")");
        // Runs before payBtn is looked up further down. This is fine because the listeners it
        // installs only touch payBtn when an event fires, which is after this method returns.
        initOrderBtn(view);
        TextView backToSeries = (TextView) view.findViewById(R.id.board_btn_back);
        backToSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveRoomActivity)getActivity()).boardBackToSeriesBoard();
            }
        });


        // An empty stored token opens MainActivity with target "me". Setup of this board then
        // carries on regardless.
        String token = FileUtils.getValueFromSp(view.getContext(),"token");
        if (TextUtils.isEmpty(token)){
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("target", "me");
            view.getContext().startActivity(intent);
        }

        // Requests the balance. The reply arrives as message code 20 and is shown by
        // handleAccoutQuery.
        matchService.getAccountBalances(handle, view.getContext(),"10", "2");

        payBtn = (Button) view.findViewById(R.id.board_pay_amount);
        autoExchangeCB = (CheckBox) view.findViewById(R.id.cb_auto_exhange);
        accountAmountView =  (TextView) view.findViewById(R.id.board_account_amount);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay flow: reject an empty amount, optionally check the balance, then submit the
                // order.
                final String payAmount = board_et_money_view.getText().toString();
                if (TextUtils.isEmpty(payAmount)) {
                    Toast.makeText(getActivity().getApplicationContext(), "竞猜金额不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With auto-exchange off, the amount must not exceed the shown balance. For
                // example, a balance of "30.00" and an amount of "50" compare below zero, so the
                // recharge dialog opens and no order is sent.
                if (!autoExchangeCB.isChecked()) {
                    String accountAmount = accountAmountView.getText().toString();
                    // BigDecimal throws NumberFormatException if the balance text is not a plain
                    // number.
                    BigDecimal accountAmountVal = new BigDecimal(accountAmount);
                    if (accountAmountVal.compareTo(new BigDecimal(payAmount)) < 0) {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setMessage("鲨苗余额不足，前去获取")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button only opens the recharge page in a
                                        // web view; the order is not retried afterwards.
                                        WebViewActivity.startAvtivity(getContext(), Constant.URL + RequestUrls.RECHARGE_URL);
                                    }
                                })
                                .create();
                        dialog.show();
                        return;
                    }
                }
                // Sends a DIRECT-type order with the bundle's rate and the typed amount. The reply
                // arrives as message code 1 and is handled by orderFinish.
                matchService.addSeriesOrder(handle, view.getContext(), itemId, bundle.getString("rate"), payAmount, GuessType.DIRECT.getId(),null, null);
            }
        });
        return view;
    }

    /**
     * Expects `code` as an Integer and, on success, `data` as a List of Maps. Only the first
     * entry's `amount` is shown. Any non-zero code shows the server's message instead.
     */
    private void handleAccoutQuery(Map<String, Object> dataMap) {
        String message = (String) dataMap.get("message");
        int code = (Integer) dataMap.get("code");
        if (code == 0) {
            Object data = dataMap.get("data");
            // A missing or non-list `data` leaves the balance display unchanged.
            if (!(data instanceof List)) {
                return;
            }
            List dataList = (List) data;
            // An account with no balance entries leaves the previous text in place.
            Map dataItem = dataList.isEmpty() ? null : (Map) dataList.get(0);
            if ( dataItem == null) {
                return;
            }
            TextView accountAmount = (TextView) view.findViewById(R.id.board_account_amount);
            accountAmount.setText(String.valueOf(dataItem.get("amount")));
        } else {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pattern [0-9]* also matches the empty string, so callers test for emptiness separately.
     * "12" passes, while "1.5" and "-3" fail.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * Builds the pay button label, for example "支付 50 鲨苗" for "50".
     */
    public String getPayText(String money) {
        return "支付 " + money + " 鲨苗";
    }
    private void initOrderBtn(final View view) {
         btn50 = (Button) view.findViewById(R.id.board_btn_50);
         btn100 = (Button) view.findViewById(R.id.board_btn_100);
         btn10 = (Button) view.findViewById(R.id.board_btn_10);
         btn500 = (Button) view.findViewById(R.id.board_btn_500);
         btn1000 = (Button) view.findViewById(R.id.board_btn_1000);
         btn2000 = (Button) view.findViewById(R.id.board_btn_2000);
         btnAll = (Button) view.findViewById(R.id.board_btn_all);
         btnThreeOne = (Button) view.findViewById(R.id.board_btn_three_one);
         btnTwoOne = (Button) view.findViewById(R.id.board_btn_two_one);
        board_et_money_view = (EditText) view.findViewById(R.id.board_et_money);
        // Limits the soft keyboard to digits. Text set from code can still contain other
        // characters.
        board_et_money_view.setInputType(InputType.TYPE_CLASS_NUMBER);
        board_et_money_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the rate fresh on each edit, so the rate in the bundle must be numeric or
                // BigDecimal throws.
                String rate = (String)bundle.get("rate");
                String str = s.toString();
                // Empty or non-digit text shows a warning and leaves the reward and pay label at
                // their previous values.
                if (TextUtils.isEmpty(str) || !isNumeric(str)) {
                    Toast.makeText(getContext(), "请输入整数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reward is the amount times the rate, truncated to two places. For example,
                // "7" at rate "1.333" gives 9.331, which becomes 9.33, and "20" at "1.85" gives
                // 37.00.
                BigDecimal money = new BigDecimal(str);
                BigDecimal ra = new BigDecimal(rate);
                BigDecimal result =  money.multiply(ra);
                result = result.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reward_amount = (TextView) view.findViewById(R.id.board_reward_amount);
                reward_amount.setText(result.toPlainString());
                payBtn.setText(getPayText(str));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each preset button computes its own reward and then sets the field. Setting the field
        // also fires the watcher above, which writes the same reward and label again.
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("50");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("50");
                payBtn.setText(getPayText("50"));
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("100");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("100");
                payBtn.setText(getPayText("100"));
            }
        });

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("10");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("10");
                payBtn.setText(getPayText("10"));
            }
        });

        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("500");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("500");
                payBtn.setText(getPayText("500"));
            }
        });

        btn1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("1000");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("1000");
                payBtn.setText(getPayText("1000"));
            }
        });

        btn2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal("2000");
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                board_et_money_view.setText("2000");
                payBtn.setText(getPayText("2000"));
            }
        });

        // Copies the shown balance into the field and uses it as the amount. The reward is the
        // balance times the rate, and BigDecimal throws if the balance text is not numeric.
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board_et_money_view.setText(accountAmountView.getText());
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(board_et_money_view.getText()));
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
                payBtn.setText(getPayText(accountAmountView.getText().toString()));
            }
        });

        // Bets a third of the balance, rounded down to cents. For example, 100.00 / 3 gives 33.33,
        // and at rate 2 the reward is 66.66.
        btnThreeOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView accountAmount = (TextView) view.findViewById(R.id.board_account_amount);
                // Reads the balance from the view again, not from the accountAmountView field.
                // Both refer to the same view id.
                BigDecimal amount = new BigDecimal((String)accountAmount.getText());
                amount = amount.divide(new BigDecimal("3"), 2, BigDecimal.ROUND_DOWN);
                amount = amount.setScale(2, BigDecimal.ROUND_DOWN);
                // The dot in a split amount makes the watcher show its integer warning and return
                // early. That is why the reward is computed here after the field is set.
                board_et_money_view.setText(amount.toPlainString());
                payBtn.setText(getPayText(amount.toPlainString()));
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(board_et_money_view.getText()));
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
            }
        });

        // Bets half the balance, rounded down to cents. For example, 25.01 / 2 gives 12.50.
        btnTwoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView accountAmount = (TextView) view.findViewById(R.id.board_account_amount);
                BigDecimal amount = new BigDecimal((String)accountAmount.getText());
                amount = amount.divide(new BigDecimal("2"), 2, BigDecimal.ROUND_DOWN);
                amount = amount.setScale(2, BigDecimal.ROUND_DOWN);
                board_et_money_view.setText(amount.toPlainString());
                payBtn.setText(getPayText(amount.toPlainString()));
                String rate = (String)bundle.get("rate");
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(board_et_money_view.getText()));
                bigDecimal = bigDecimal.multiply(new BigDecimal(rate));
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                TextView reWard = (TextView) view.findViewById(R.id.board_reward_amount);
                reWard.setText(bigDecimal.toPlainString());
            }
        });
    }

    /**
     * Shows either a success toast or the server's message. In both cases it then shows the
     * activity's series view and hides the room layout and the order board.
     */
    private void orderFinish(Map<String, Object> dataMap) {
        String message = (String) dataMap.get("message");
        int code = (Integer) dataMap.get("code");
        if (code == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "下单成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        ((LiveRoomActivity)getActivity()).seriesView.setVisibility(View.VISIBLE);
        ((LiveRoomActivity)getActivity()).llRoomLayout.setVisibility(View.GONE);
        ((LiveRoomActivity)getActivity()).llorderBoard.setVisibility(View.GONE);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Code 1
     * goes to orderFinish and code 20 goes to handleAccoutQuery; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    orderFinish((Map<String, Object>) msg.obj);
                    break;
                case 20:
                    handleAccoutQuery((Map<String, Object>) msg.obj);
                    break;
            }
        }
    };
}
