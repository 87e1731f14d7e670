/*
 * Shows a short toast pinned to the top of the screen and stretched across its width. It uses the
 * custom_toast layout, with the given text placed in its toast_error view.
 */
package br1006.brazil.in.br;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

    public void Show_Toast(Context context, View view, String text){

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) view.findViewById(R.id.toast_root));

        TextView text2 = (TextView) layout.findViewById(R.id.toast_error);

        text2.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();


    }

}
