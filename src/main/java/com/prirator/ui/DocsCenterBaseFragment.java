package com.prirator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirator.ui.inter.IDocOpsListener;

/** Base of the document center's fragments: inflates the layout a subclass names and holds the ops listener. */
public abstract class DocsCenterBaseFragment extends Fragment {

    private IDocOpsListener docOpsListener;

    public abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public IDocOpsListener getDocOpsListener() {
        return docOpsListener;
    }

    public void setDocOpsListener(IDocOpsListener docOpsListener) {
        this.docOpsListener = docOpsListener;
    }
}
