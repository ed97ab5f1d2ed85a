/*
 * Compound search box that inflates a layout with a text field and a clear icon into itself.
 * Callers can attach text watchers to the field, empty it, or focus it and bring up the soft
 * keyboard.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.eim.android.k9master.R;

public class FolderSearchView extends RelativeLayout {
    private EditText searchViewEt;
    private ImageView clearIv;
    public FolderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the two lookups below find them.
        View view = inflater.inflate(R.layout.folder_search_view, this);
        searchViewEt = view.findViewById(R.id.search_view_et);
        clearIv = view.findViewById(R.id.clear_iv);

        searchViewEt.setHint(context.getString(R.string.folder_list_filter_hint));
        searchViewEt.setHintTextColor(Color.parseColor("#999999"));

        clearIv.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Setting empty text also notifies any watchers added through
                // addTextChangedListener, so clearing by the icon behaves like the user deleting
                // the text.
                searchViewEt.setText("");
            }
        });
    }

    public void addTextChangedListener(TextWatcher listener){
        searchViewEt.addTextChangedListener(listener);
    }

    public void clearText(){ searchViewEt.setText(""); }

    public void getFocus(){
        searchViewEt.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) searchViewEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field must hold focus first so the toggled keyboard targets it; toggleSoftInput
        // switches visibility rather than only showing it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
