/*
 * Builder and controller for a non-cancelable unzip progress dialog with a title, a bar and a
 * percent label. setTitle and the listener setters must come before build(), which creates the
 * views and stores them in fields. setProgress, isShowing and dismiss then act on those stored
 * views and dialog. Both buttons notify their listener and then dismiss.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.market.lite.R;

/**
 * 
 * UnzipProgressDialog.
 * 
 */
public final class UnzipProgressDialog {
    private Context context;
    StyledDialog dialog;
    private String title;
    
    private TextView titleView;
    
    private ProgressBar progressBar;
    
    private TextView percentView;
    
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;


    public UnzipProgressDialog(Context context) {
        this.context = context;
    }

    /**
     * Valid only after build(), which assigns progressBar and percentView. The bar's maximum is
     * 100, so 42 shows as a 42% bar with the label "42%". ProgressBar clamps the bar to its range,
     * but the label shows the number as given.
     */
    public final void setProgress(int number){
        progressBar.setProgress(number);
        percentView.setText(number + "%");
    }
    
    /**
     * Returns false before build() has created the dialog.
     */
    public final boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        
        return false;
    }
    
    /**
     * Does nothing before build(). Exceptions from dismissing are swallowed.
     */
    public final void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch(Exception e){}
        }
    }
    
    public final UnzipProgressDialog setNegativeListener(
            DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public final UnzipProgressDialog setPositiveListener(
            DialogInterface.OnClickListener positiveLiestener) {
        this.positiveListener = positiveLiestener;
        return this;
    }
    
    /**
     * 获取对话框显示：
     * AlertDialog
     * 
     */
    public final StyledDialog build() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new StyledDialog(context);
        View layout = inflater.inflate(R.layout.dialog_unzipdata, null);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        progressBar = (ProgressBar) layout.findViewById(R.id.dialog_unzipdata_progress);
        // The bar starts empty on a 0 to 100 scale, matching the "0%" label below.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        
        percentView = (TextView)layout.findViewById(R.id.dialog_unzipdata_text);
        percentView.setText("0%");
        
        titleView = (TextView) layout.findViewById(R.id.dialog_unzipdata_title);
        // The title is read once here, so a later setTitle call does not change a dialog that is
        // already built. A null title shows as empty text.
        titleView.setText(title);
        Button negbutton = (Button) layout.findViewById(R.id.negativeButton);
        negbutton.setOnClickListener(new UnzipNegativeListener(this));

	    Button posbutton = (Button) layout.findViewById(R.id.positiveButton);
        posbutton.setOnClickListener(new UnzipPositiveListener(this));
        return dialog;
    }

    /**
     * Set dialog title.
     * 
     * @param title
     * 		Title text
     */
    public final void setTitle(String title) {
        this.title = title;
    }
}
