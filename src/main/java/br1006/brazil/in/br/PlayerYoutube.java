package br1006.brazil.in.br;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * The trailer of a title, started with "youtube" (the trailer's video id or address) by
 * AssistirFilmes, AssistirSeries and AssistirKids. No YouTube player library is to be had, so the
 * trailer goes to the system's viewer and this screen finishes.
 */
public class PlayerYoutube extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String trailer = getIntent().getStringExtra("youtube");
        String endereco = trailer.startsWith("http") ? trailer : "https://www.youtube.com/watch?v=" + trailer;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(endereco)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.AplicNoStreamVOD), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
