/*
 * Plays one radio stream with libVLC. onCreate reads the login from the dados table and builds the
 * stream URL, shows the station's name and image from the radio table, records the listen locally
 * and on the panel, and prepares the player and its event listener. onStart builds and plays the
 * media, onStop stops it, and onDestroy releases libVLC and closes the database, in that order of
 * the lifecycle. Player settings come from the player row with id 1.
 */
package br1006.brazil.in.br;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

import br1006.brazil.in.br.database.DadosOpenHelper;

/**
 * The radio player, started by OuvirRadio and AdapterContinueRadio with "idCanal" (radio.id_xtream)
 * and "TipoAssistir" ("R"). It plays DominioLista/live/usuario/senha/id.m3u8 through libVLC as
 * PlayerCanal plays a channel, and records the listen in assistidos_vod and on the panel, which is
 * what the radio tab's continue row reads.
 */
public class PlayerStream extends AppCompatActivity {

    /**
     * Writable connection held for the whole activity and closed in onDestroy; the helper methods
     * all read or write through it.
     */
    private SQLiteDatabase conexao;
    /**
     * Both stay null when onCreate finishes early, which onStart and onDestroy check for.
     */
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    private String videoURL;
    private String MyUsuario;
    private ProgressBar progressBar;
    private TextView textViewIDMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_stream);
        // Opened before the early-finish check, so onDestroy can always close it.
        conexao = new DadosOpenHelper(this).getWritableDatabase();

        Bundle bundle = getIntent().getExtras();
        String idCanal = bundle.getString("idCanal");
        String TipoAssistir = bundle.getString("TipoAssistir");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_exoplayer);
        textViewIDMensagem = (TextView) findViewById(R.id.TextViewIDMensagem);

        // Takes the first dados row; with none there is no login to build the URL from, and the
        // activity finishes.
        Cursor dados = conexao.rawQuery("SELECT senha, usuario FROM dados", null);
        if (!dados.moveToFirst()) {
            dados.close();
            finish();
            return;
        }
        MyUsuario = dados.getString(dados.getColumnIndexOrThrow("usuario"));
        // The stream URL joins the DominioLista resource, "/live/", user, password and the channel
        // id with ".m3u8".
        videoURL = getString(R.string.DominioLista) + "/live/" + MyUsuario + "/" + dados.getString(dados.getColumnIndexOrThrow("senha")) + "/" + idCanal + ".m3u8";
        dados.close();

        // A missing station leaves the name and image as in the layout; playback still goes ahead.
        Cursor radio = conexao.rawQuery("SELECT nome, imagem FROM radio WHERE id_xtream = ?", new String[]{String.valueOf(idCanal)});
        if (radio.moveToFirst()) {
            ((TextView) findViewById(R.id.NomeRadio)).setText(radio.getString(0));
            Glide.with(this).load(radio.getString(1))
                    .apply(new RequestOptions().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor))
                    .into((ImageView) findViewById(R.id.ImagemRadio));
        }
        radio.close();

        // Records the listen locally first, then posts the same user, id and type to the panel in
        // the background.
        MarcarComoAssistido(idCanal, MyUsuario, TipoAssistir);
        new EnviarPainel().execute("APP_AtualizarAssistido.php", "UsuarioOnline", MyUsuario, "vod", idCanal, "tipo", TipoAssistir);

        // The cache value from NetworkCache is passed into libVLC's options here, so a changed
        // setting takes effect only on the next start of the activity.
        mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this, NetworkCache()));
        mLibVLC.setUserAgent(getString(R.string.TagStarBR), getString(R.string.TagStarBR) + " - " + getString(R.string.Versao));
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                // On an error the spinner gives way to the message and the panel is told to drop
                // this user's connection; Opening shows the spinner and Playing hides it.
                if (event.type == MediaPlayer.Event.EncounteredError) {
                    progressBar.setVisibility(View.GONE);
                    textViewIDMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
                    new EnviarPainel().execute("APP_DerrubarConexao.php", "UsuarioOnline", MyUsuario);
                } else if (event.type == MediaPlayer.Event.Opening) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (event.type == MediaPlayer.Event.Playing) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null only after onCreate finished early.
        if (mMediaPlayer == null) {
            return;
        }
        // A new Media is built on every start, so returning to the activity restarts the stream
        // from the live URL.
        Media m = new Media(mLibVLC, Uri.parse(videoURL));
        mMediaPlayer.setMedia(m);
        VLCOptions.setMediaOptions(m, this, 0, DecodificarHW());
        // Releases this code's own reference once the media has been handed to the player and
        // given its options.
        m.release();
        mMediaPlayer.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            // Stopping on onStop halts the audio whenever the activity is no longer visible.
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the LibVLC instance it was created from.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mLibVLC.release();
        }
        conexao.close();
    }

    // As PlayerCanal: an existing row only gets a new date.
    private void MarcarComoAssistido(String id, String ptree, String Tipo) {
        ContentValues dados = new ContentValues();
        // Seconds since the epoch; the panel receives no date, only user, id and type.
        dados.put("date", System.currentTimeMillis() / 1000);
        // Updates first; only when no row matched is a full row inserted, so one row per id is
        // kept.
        if (conexao.update("assistidos_vod", dados, "id_xtream = ?", new String[]{String.valueOf(id)}) == 0) {
            dados.put("id_xtream", id);
            dados.put("ptree", ptree);
            dados.put("tipo", Tipo);
            conexao.insertOrThrow("assistidos_vod", null, dados);
        }
    }

    // The hw_stream setting of the live players, -1 (automatic) without a player row.
    private int DecodificarHW() {
        Cursor resultado = conexao.rawQuery("SELECT hw_stream FROM player WHERE id = '1'", null);
        // Example: a player row with hw_stream 1 returns 1; no row returns -1.
        int codigo = resultado.moveToFirst() ? resultado.getInt(0) : -1;
        resultado.close();
        return codigo;
    }

    // The cache index of the settings in ms, as PlayerCanal.NetworkCache; 0 without a player row.
    private int NetworkCache() {
        // Example: network_caching 3 gives 4000 and 0 gives 6000; 20 or a negative value falls
        // back to 6000, and no player row at all returns 0.
        int[] valores = {6000, 1000, 2000, 4000, 6000, 8000, 10000, 15000, 20000, 25000, 30000, 40000, 50000, 60000};
        Cursor resultado = conexao.rawQuery("SELECT network_caching FROM player WHERE id = '1'", null);
        int codigo = 0;
        if (resultado.moveToFirst()) {
            int valor = resultado.getInt(0);
            codigo = valor >= 0 && valor < valores.length ? valores[valor] : 6000;
        }
        resultado.close();
        return codigo;
    }

    /** Posts a script with its field pairs to the panel, in the background. */
    private class EnviarPainel extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... campos) {
            try {
                JSONObject postDataParams = new JSONObject();
                // campos[0] is the script and the rest are name/value pairs; an unpaired trailing
                // value is skipped, so ("APP_DerrubarConexao.php", "UsuarioOnline", user) posts
                // {"UsuarioOnline": user}.
                for (int i = 1; i + 1 < campos.length; i += 2) {
                    postDataParams.put(campos[i], campos[i + 1]);
                }
                Utils.EnviarPainel(PlayerStream.this, campos[0], postDataParams);
            } catch (Exception ignored) {
            }
            return null;
        }
    }
}
