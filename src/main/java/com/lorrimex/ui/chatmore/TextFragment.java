/*
 * Lists saved quick texts as tappable chips in a FlowLayout and sends the tapped text into the
 * chat. initViews fetches the list from QuickyTextManager and reads chip dimensions before
 * loadQuickies builds one chip per Suggestion, so that order matters. A chip tap goes through
 * TextItemClickListener2 to sendQuicky, which posts a MapEntry on the default EventBus. The add
 * button opens QuickyActivity, and a "quicky_text" StringValue event rebuilds the chips.
 */
package com.lorrimex.ui.chatmore;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.CustomTextViewLight;
import com.lorrimex.customview.FlowLayout;
import com.lorrimex.db.Suggestion;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.StringValue;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.ui.activity.QuickyActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextFragment extends Fragment {


    private FlowLayout flowLayout;
    private FloatingActionButton addButton;
    /**
     * Chip measurements in pixels, read once from dimension resources in initViews.
     */
    private int itemMargin, itemPadding, itemHeight, textSize;
    private List<Suggestion> quickies;
    private  TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_more_text, container, false);

        initViews(rootView);
        setListeners();
        loadQuickies();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Registration starts in onStart but ends only here, so the fragment keeps receiving
     * StringValue events while stopped, until it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the "quicky_text" value acts. All chips are removed first so reloading does not
     * duplicate them, then rebuilt from the quickies list captured in initViews, which is not
     * fetched again.
     */
    public void onEvent(StringValue event){

        switch (event.value){

            case "quicky_text":

                flowLayout.removeAllViews();
                loadQuickies();
                break;

        }
    }

    private void initViews(View rootView) {

        flowLayout = (FlowLayout) rootView.findViewById(R.id.chat_more_text_flowlayout);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.chat_more_text_add);

        quickies = QuickyTextManager.getInstance().getQuickiesText();

        emptyView = (TextView) rootView.findViewById(R.id.empty_text_view);
        // The empty label is set only here, from the list size at view creation.
        if(quickies.size()==0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        // getDimension returns pixels as a float, which is truncated to int. The text size is
        // later applied in pixel units, so it is not scaled a second time.
        Resources r = getResources();
        itemHeight = (int) r.getDimension(R.dimen.forty);
        itemPadding = (int) r.getDimension(R.dimen.ten);
        itemMargin = (int) r.getDimension(R.dimen.four);
        textSize = (int) r.getDimension(R.dimen.chat_more_text_size);
    }

    private void setListeners() {
        addButton.setOnClickListener(new AddTextClickListener(this));
    }

    private void loadQuickies() {

        int quickiesListSize = quickies.size();

        for (int i = 0; i < quickiesListSize; i++) {
            addQuickyView(quickies.get(i).getText());
        }

    }


    private void addQuickyView(final String text) {

        TextView item = createQuickyView(text);
        flowLayout.addView(item);

        item.setOnClickListener(new TextItemClickListener2(this,text));
    }

    /**
     * Each chip has wrap-content width, the fixed item height, left and top margins only, and
     * horizontal padding. It is made clickable so the selector background and text colors respond
     * to presses.
     */
    private CustomTextViewLight createQuickyView(final String text)
    {
        CustomTextViewLight textView = new CustomTextViewLight(getActivity());
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        params.setMargins(itemMargin, itemMargin, 0, 0);
        textView.setLayoutParams(params);
        textView.setClickable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(itemPadding, 0, itemPadding, 0);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(getResources().getColorStateList(R.color.chat_more_text_color_selector));
        textView.setBackgroundResource(R.drawable. chat_more_text_bg_selector);

        return textView;
    }

    /**
     * Posts a plain-text message map, type 0 with the text, with no second MapEntry value.
     */
    final void sendQuicky(final String text){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type", 0);
        map.put("text",text);

        EventBus.getDefault().post(new MapEntry(map,null));
    }

    /**
     * The "quicky_text" extra matches the value onEvent reacts to, and the custom transition
     * slides the editor in from the bottom.
     */
    final void openQuickyEditor(){
        Intent intent = new Intent(getActivity(), QuickyActivity.class);
        intent.putExtra("quicky_type", "quicky_text");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }
}
