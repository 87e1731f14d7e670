/*
 * Plays one on-demand item through LibVLC, fetched from an address built from the stored
 * credentials and the item id passed in the intent. onCreate reads the intent extras and the local
 * SQLite tables, builds the address and the player, and records the item as watched both locally
 * and through a background POST. onStart attaches the video surfaces, starts playback and wires
 * the on-screen controls; MyPlayerListener then restores the saved position on the first Playing
 * event and starts two Timer tasks that save progress and watch for the end. For series, kids and
 * show items, a card offers the next item with a 15 second countdown that relaunches this same
 * activity. onStop and onDestroy save the last position and cancel every timer and countdown, so
 * the activity, its timers and its views all share mMediaPlayer, conexao and the timer fields.
 */
package br1006.brazil.in.br;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br1006.brazil.in.br.Listas.ListaAssistirRelacionado;
import br1006.brazil.in.br.database.DadosOpenHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

/**
 * Activity that hosts the player, its overlay controls and the next-item card; it also receives
 * video geometry from the LibVLC output through onNewVideoLayout.
 */
public class PlayerVod
        extends AppCompatActivity
        implements IVLCVout.OnNewVideoLayoutListener {

    /**
     * Constant true, so onCreate inflates the subtitles stub, and onStart and updateVideoSurfaces
     * handle a subtitles surface alongside the video surface.
     */
    private static final boolean ENABLE_SUBTITLES = true;

    /**
     * Scaling modes that the aspect button cycles through and updateVideoSurfaces switches on; the
     * numbers only need to be distinct.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;
    /**
     * Static, so the chosen scaling mode outlives this instance and carries over to the next
     * instance in the same process, such as the one launched for the next episode.
     */
    private static int CURRENT_SIZE = SURFACE_BEST_FIT;

    private SurfaceView mUiSurface = null;
    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;

    /**
     * Created when the activity is constructed, so it posts to the main thread; the layout
     * listener uses it to run updateVideoSurfaces after layout changes.
     */
    private final Handler mHandler = new Handler();

    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;

    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Video geometry stored by onNewVideoLayout; all six stay 0 until the first callback, and
     * updateVideoSurfaces returns early while width times height is 0.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    private FrameLayout vlcOverlay;
    private ImageView vlcButtonPlayPause, vlc_button_aspect;
    private TextView vlcDuration, vlc_duration_total, vlc_title;
    private SeekBar vlcSeekbar;
    /**
     * handlerOverlay and runnableOverlay hide the overlay after a delay; key presses replace both,
     * so removeCallbacks must target the current pair to cancel a pending hide.
     */
    private Handler handlerSeekbar, handlerOverlay;
    private Runnable runnableSeekbar, runnableOverlay;
    private ConstraintLayout constraintLayoutPlayer;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayoutIDPorcentagemCarregando;
    private TextView textViewIDPorcentagemCarregando;
    private RelativeLayout relativeLayoutMensagem;
    private TextView textViewIDMensagem;
    private LinearLayout linearLayoutContinuarSerie, linearLayout_play, linearLayout_seek, linearLayout_Aspect, linearLayout_Title;

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * True while buffering is below 100 percent; taps on the player only show the overlay once the
     * Buffering event sets it false.
     */
    private boolean carregamentoAtivo = true;
    /**
     * Set after the first Playing event so the saved position is applied only once per start;
     * onStop clears it.
     */
    private boolean videoAberto = false;
    /**
     * Both timers are null when not running; GravarTempoAssistido and
     * VerificarPassamentoAutomatico create one only when the field is null, and pausing, onStop
     * and onDestroy cancel and null them so the next start builds a fresh one.
     */
    private Timer timerGravarTempo = null;
    private Timer timerPassamentoAutomatico = null;
    /**
     * Total length in milliseconds, filled on the first near-end check and reused by later ticks.
     */
    private long totalTimePassamentoAtual = 0;
    /**
     * The next-item card inflated last, kept so a new card replaces it instead of stacking another
     * one in the container.
     */
    private View Oldchild = null;
    /**
     * Taken from the tela column of dados in onCreate and used to choose the title text size.
     */
    private int GRID_PAINEL = 3;
    /**
     * Remaining-time threshold in milliseconds for offering the next item: 30000 by default and
     * 20000 for show items.
     */
    private long TempoContarVOD = 30000;

    /**
     * True when the saved position was within 10 seconds of the end; the Playing handler then
     * leaves the player paused and does not start the timers.
     */
    private boolean ReiniciarVOD;
    private String IdVod;
    private String MyUsuario, MySenha;
    /**
     * Static; onCreate writes it and onStart reads it, so each new instance overwrites it before
     * its own onStart plays it.
     */
    private static String videoURL = "";
    /**
     * Type code from the intent: "F" reads the filmes table, "S" series, "K" kids and "W" the show
     * table.
     */
    private String TipoAssistir = "F";
    /**
     * Non-null exactly while a next-item countdown is running; the up/down keys and the near-end
     * check use it to tell whether the card is active.
     */
    private CountDownTimer SerieCountDownTimer;

    /**
     * Set to 1 when the matching candidate answered the version probe; RetornarDominio then
     * returns that candidate without probing again for this instance.
     */
    private int URL_0 = 0, URL_1 = 0, URL_2 = 0;

    /**
     * Play, pause, stop, enter, space and centre keys toggle playback; left and rewind keys seek
     * back 10 seconds, right and forward keys seek ahead 10 seconds, and up or down opens or
     * dismisses the next-item card for series, kids and show items.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Without a player nothing toggles and the overlay stays as it is.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    // Pausing cancels both timers, so no progress is written and no next-item
                    // check runs while paused; resuming below restarts them under the same
                    // conditions the Playing event uses.
                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_over_video));
                    //Gravar Tempo
                    if (timerGravarTempo != null) {
                        timerGravarTempo.cancel();
                        timerGravarTempo.purge();
                        timerGravarTempo = null;
                    }

                    //Temporizador para verificar passamento automático
                    if (timerPassamentoAutomatico != null) {
                        timerPassamentoAutomatico.cancel();
                        timerPassamentoAutomatico.purge();
                        timerPassamentoAutomatico = null;
                    }

                } else {
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause_over_video));
                    //Gravar Tempo
                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        GravarTempoAssistido();
                    }

                    //Temporizador para verificar passamento automático
                    if (TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        // Near-end checks start only when the player row stores 1 in passamento
                        // (series and kids) or passamento_show (shows).
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    } else if (TipoAssistir.equals("W")) {
                        if (VerificarPassShow() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }

                }

                // The pending hide on the old handler is removed before the handler is replaced;
                // otherwise it would still fire and hide the overlay early.
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay = new Handler();

                runnableOverlay = new Runnable() {
                    @Override
                    public void run() {
                        vlcOverlay.setVisibility(View.GONE);
                        toggleFullscreen(true);
                    }
                };

                // Every control row is shown, and the hide is scheduled 3000 ms ahead, so each key
                // press keeps the overlay up for 3 more seconds.
                vlcOverlay.setVisibility(View.VISIBLE);
                linearLayout_play.setVisibility(View.VISIBLE);
                linearLayout_seek.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                linearLayout_Title.setVisibility(View.VISIBLE);

                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);

            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            //Retroceder 10 segundos
            long rewindPosition = (mMediaPlayer.getTime()) - 10000;
            // Moves 10000 ms back from the current time, e.g. from 65000 ms to 55000 ms, then
            // calls play so a paused item resumes after the seek.
            mMediaPlayer.setTime(rewindPosition);
            mMediaPlayer.play();
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay = new Handler();

            runnableOverlay = new Runnable() {
                @Override
                public void run() {
                    vlcOverlay.setVisibility(View.GONE);
                    toggleFullscreen(true);
                }
            };

            // Only the seek row is made visible; the play, aspect and title rows keep whatever
            // visibility they had.
            vlcOverlay.setVisibility(View.VISIBLE);
            linearLayout_seek.setVisibility(View.VISIBLE);

            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            //Avançar 10 segundos
            long fastForwardPosition = (mMediaPlayer.getTime()) + 10000;
            // Moves 10000 ms ahead, e.g. from 65000 ms to 75000 ms, and resumes playback the same
            // way as the rewind branch.
            mMediaPlayer.setTime(fastForwardPosition);
            mMediaPlayer.play();
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay = new Handler();

            runnableOverlay = new Runnable() {
                @Override
                public void run() {
                    vlcOverlay.setVisibility(View.GONE);
                    toggleFullscreen(true);
                }
            };

            vlcOverlay.setVisibility(View.VISIBLE);
            linearLayout_seek.setVisibility(View.VISIBLE);

            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);

        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && TipoAssistir.equals("S")) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && TipoAssistir.equals("S")) || (keyCode == KeyEvent.KEYCODE_DPAD_UP && TipoAssistir.equals("K")) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && TipoAssistir.equals("K")) || (keyCode == KeyEvent.KEYCODE_DPAD_UP && TipoAssistir.equals("W")) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && TipoAssistir.equals("W"))) {
            // With no countdown running, the card is built and shown; while one runs, the same key
            // cancels it and hides the card. If no next item is found, no countdown starts and the
            // next press searches again.
            if (SerieCountDownTimer == null) {
                RetornarContinuarAssistindoSeries(IdVod);
            } else {
                if (SerieCountDownTimer != null) {
                    SerieCountDownTimer.cancel();
                    linearLayoutContinuarSerie.setVisibility(View.GONE);
                    SerieCountDownTimer = null;
                }
            }
        }

        // The key is also passed to the superclass, and its result is what the method returns.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the intent extras, the stored credentials and the item name, builds the stream address
     * and the LibVLC player, and records the item as watched; playback itself starts in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the content view first is required for every findViewById below.
        setContentView(R.layout.exoplayer);

        //Conexão banco interno
        criarConexao();

        //Recuperar ID Vod
        Bundle extras = getIntent().getExtras();
        // The intent must carry both IdVod and TipoAssistir; every query and the stream address
        // depend on them.
        IdVod = extras.getString("IdVod");
        TipoAssistir = extras.getString("TipoAssistir");

        //Grid Canais
        GRID_PAINEL = SelecionaGrid()[0];

        //Recuperar Usuario e Senha
        Cursor cursor = conexao.rawQuery("SELECT senha, usuario FROM dados", null);
        // The first dados row supplies the user and password; all setup below, including the
        // player, happens only when such a row exists.
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            MyUsuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            MySenha = cursor.getString(cursor.getColumnIndexOrThrow("senha"));

            // The path segment is "series" for series and kids items and "movie" for movies, shows
            // and any other code.
            String tipoVod = "movie";
            if (TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                tipoVod = "series";
            } else if (TipoAssistir.equals("F")) {
                tipoVod = "movie";
            } else if (TipoAssistir.equals("W")) {
                tipoVod = "movie";
            }

            // The address is the domain resource, the segment, user, password and item id, e.g.
            // domain/series/user/pass/123.mp4.
            videoURL = getString(R.string.DominioLista) + "/" + tipoVod + "/" + MyUsuario + "/" + MySenha + "/" + IdVod + ".mp4";

            //Declaração de variáveis/responsivos
            linearLayoutContinuarSerie = findViewById(R.id.LinearLayoutContinuarSerie);

            // Views looked up here are used by the overlay, the buffering indicator and the error
            // message.
            mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
            progressBar = findViewById(R.id.progress_bar_exoplayer);
            relativeLayoutIDPorcentagemCarregando = findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = findViewById(R.id.TextViewIDPorcentagemCarregando);
            constraintLayoutPlayer = findViewById(R.id.ConstraintLayoutPlayer);
            relativeLayoutMensagem = findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = findViewById(R.id.TextViewIDMensagem);

            vlcOverlay = (FrameLayout) findViewById(R.id.vlc_overlay);
            vlcButtonPlayPause = (ImageView) findViewById(R.id.vlc_button_play_pause);
            vlcSeekbar = (SeekBar) findViewById(R.id.vlc_seekbar);
            vlcDuration = (TextView) findViewById(R.id.vlc_duration);
            vlc_duration_total = (TextView) findViewById(R.id.vlc_duration_total);

            linearLayout_play = (LinearLayout) findViewById(R.id.LinearLayout_play);
            linearLayout_seek = (LinearLayout) findViewById(R.id.LinearLayout_seek);

            linearLayout_Aspect = (LinearLayout) findViewById(R.id.LinearLayout_Aspect);
            vlc_button_aspect = (ImageView) findViewById(R.id.vlc_button_aspect);

            linearLayout_Title = (LinearLayout) findViewById(R.id.LinearLayout_Title);
            vlc_title = (TextView) findViewById(R.id.vlc_title);

            //Pegar informações produto
            String nomeProduto;
            Cursor cursorSelectProduto;

            // The item name is read by id from the table that matches the type code; the id is
            // passed through escaparSql because it is spliced into the SQL text.
            if (TipoAssistir.equals("S")) {
                StringBuilder tarefaSqlSelectProduto = new StringBuilder();
                tarefaSqlSelectProduto.append("SELECT NomeSerie FROM series WHERE id_xtream = '");
                tarefaSqlSelectProduto.append(escaparSql(IdVod));
                tarefaSqlSelectProduto.append("'");

                cursorSelectProduto = conexao.rawQuery(tarefaSqlSelectProduto.toString(), null);
                cursorSelectProduto.moveToFirst();

                nomeProduto = cursorSelectProduto.getString(cursorSelectProduto.getColumnIndexOrThrow("NomeSerie"));

            } else if (TipoAssistir.equals("K")) {
                StringBuilder tarefaSqlSelectProduto = new StringBuilder();
                tarefaSqlSelectProduto.append("SELECT NomeKids FROM kids WHERE id_xtream = '");
                tarefaSqlSelectProduto.append(escaparSql(IdVod));
                tarefaSqlSelectProduto.append("'");

                cursorSelectProduto = conexao.rawQuery(tarefaSqlSelectProduto.toString(), null);
                cursorSelectProduto.moveToFirst();

                nomeProduto = cursorSelectProduto.getString(cursorSelectProduto.getColumnIndexOrThrow("NomeKids"));

            } else if (TipoAssistir.equals("W")) {
                StringBuilder tarefaSqlSelectProduto = new StringBuilder();
                tarefaSqlSelectProduto.append("SELECT id, NomeShow FROM `show` WHERE id_xtream = '");
                tarefaSqlSelectProduto.append(escaparSql(IdVod));
                tarefaSqlSelectProduto.append("'");

                cursorSelectProduto = conexao.rawQuery(tarefaSqlSelectProduto.toString(), null);
                cursorSelectProduto.moveToFirst();

                nomeProduto = cursorSelectProduto.getString(cursorSelectProduto.getColumnIndexOrThrow("NomeShow"));

                // For shows, the local row id is used to flag the row assistido = 'S'; the show
                // fallback in ListaAssistirRelacionado picks only rows flagged 'N'.
                int idProduto = cursorSelectProduto.getInt(cursorSelectProduto.getColumnIndexOrThrow("id"));

                //Atualizar dados - Marcar como assistido
                ContentValues valoresBanco = new ContentValues();
                valoresBanco.put("assistido", "S");
                String[] parametros = {String.valueOf(idProduto)};
                conexao.update("show", valoresBanco, "id = ?", parametros);

                // Shows offer the next item when 20 seconds remain instead of 30.
                TempoContarVOD = 20000;

            } else {
                StringBuilder tarefaSqlSelectProduto = new StringBuilder();
                tarefaSqlSelectProduto.append("SELECT NomeFilme FROM filmes WHERE id_xtream = '");
                tarefaSqlSelectProduto.append(escaparSql(IdVod));
                tarefaSqlSelectProduto.append("'");

                cursorSelectProduto = conexao.rawQuery(tarefaSqlSelectProduto.toString(), null);
                cursorSelectProduto.moveToFirst();

                nomeProduto = cursorSelectProduto.getString(cursorSelectProduto.getColumnIndexOrThrow("NomeFilme"));
            }

            // The title is set only when the lookup returned a row.
            if (cursorSelectProduto.getCount() > 0) {
                vlc_title.setText(nomeProduto);
                //Tamanho letra
                int TamanhoLetraFilmes = 20;
                // Each grid value from 1 to 15 gives a size of 15 plus the value in dip, e.g. 3
                // gives 18; any other value keeps 20.
                if (GRID_PAINEL == 1) {
                    TamanhoLetraFilmes = 16;
                } else if (GRID_PAINEL == 2) {
                    TamanhoLetraFilmes = 17;
                } else if (GRID_PAINEL == 3) {
                    TamanhoLetraFilmes = 18;
                } else if (GRID_PAINEL == 4) {
                    TamanhoLetraFilmes = 19;
                } else if (GRID_PAINEL == 5) {
                    TamanhoLetraFilmes = 20;
                } else if (GRID_PAINEL == 6) {
                    TamanhoLetraFilmes = 21;
                } else if (GRID_PAINEL == 7) {
                    TamanhoLetraFilmes = 22;
                } else if (GRID_PAINEL == 8) {
                    TamanhoLetraFilmes = 23;
                } else if (GRID_PAINEL == 9) {
                    TamanhoLetraFilmes = 24;
                } else if (GRID_PAINEL == 10) {
                    TamanhoLetraFilmes = 25;
                } else if (GRID_PAINEL == 11) {
                    TamanhoLetraFilmes = 26;
                } else if (GRID_PAINEL == 12) {
                    TamanhoLetraFilmes = 27;
                } else if (GRID_PAINEL == 13) {
                    TamanhoLetraFilmes = 28;
                } else if (GRID_PAINEL == 14) {
                    TamanhoLetraFilmes = 29;
                } else if (GRID_PAINEL == 15) {
                    TamanhoLetraFilmes = 30;
                }
                vlc_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TamanhoLetraFilmes);

            }
            // The name cursor is closed in every type branch since all of them assign
            // cursorSelectProduto.
            cursorSelectProduto.close();

            // The network cache value from the player row is handed to VLCOptions.getLibOptions
            // when the LibVLC instance is built.
            mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this, NetworkCache()));
            // The user agent name and version text both come from string resources.
            mLibVLC.setUserAgent(getString(R.string.TagStarBR), getString(R.string.TagStarBR) + " - " + getString(R.string.Versao));
            mMediaPlayer = new MediaPlayer(mLibVLC);
            // The listener is attached before any media is set, so the Opening and Buffering
            // events of the first play reach it.
            mMediaPlayer.setEventListener(mPlayerListener);

            mUiSurface = (SurfaceView) findViewById(R.id.ui_surface);
            mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
            mVideoSurface = (SurfaceView) findViewById(R.id.video_surface);
            // The stub is inflated once here; the resulting surface receives subtitles in onStart
            // and the same layout params as the video surface in updateVideoSurfaces.
            if (ENABLE_SUBTITLES) {
                ViewStub stub = (ViewStub) findViewById(R.id.subtitles_stub);
                mSubtitlesSurface = (SurfaceView) stub.inflate();
            }

            //Salvar Assistido
            MarcarComoAssistido(IdVod, MyUsuario, TipoAssistir);
            // The local record is written first, then the server update runs on an AsyncTask so
            // its network retries stay off the main thread.
            new SalvarAssistido().execute(MyUsuario, IdVod, TipoAssistir);
        }
        // The credentials cursor is closed whether or not a row was found.
        cursor.close();
    }

    //Escapar aspas simples em valores usados nas consultas
    private static String escaparSql(String valor) {
        // Doubles each single quote, e.g. O'Neil becomes O''Neil, so the value stays inside its
        // quoted SQL literal; null is returned as null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Returns the working server path: a candidate already flagged is returned at once; otherwise
     * up to three candidates are probed in order 0, 1, 2 by posting to their versao.php, and the
     * first whose reply carries a non-empty versao is flagged and returned. When every probe
     * fails, candidate 0 is flagged and returned. It does network work, so callers run it on the
     * AsyncTask threads.
     */
    private String RetornarDominio() {

        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        } else {
            String UrlAtual;
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            int a = 0;
            int b = 0;
            int c = 0;
            int d = 0;
            int indiceUrl;

            // d counts attempts, capped at 3, while a, b and c mark candidates already tried, so
            // each pass takes the next untried candidate.
            while (d < 3) {
                d++;
                try {
                    if (a == 0) {
                        UrlAtual = getString(R.string.UrlPrincipal_0);
                        a = 1;
                        indiceUrl = 0;
                    } else if (b == 0) {
                        UrlAtual = getString(R.string.UrlPrincipal_1);
                        b = 1;
                        indiceUrl = 1;
                    } else if (c == 0) {
                        UrlAtual = getString(R.string.UrlPrincipal_2);
                        c = 1;
                        indiceUrl = 2;
                    } else {
                        UrlAtual = getString(R.string.UrlPrincipal_0);
                        indiceUrl = 0;
                    }

                    // The probe address is the server domain resource, the candidate path and
                    // /versao.php.
                    java.net.URL url = new URL(getString(R.string.DominioServidor) + UrlAtual + "/versao.php");
                    conn = (HttpURLConnection) url.openConnection();
                    // Reads may wait up to 150 seconds, connects up to 15 seconds.
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // Reading the response code sends the POST with an empty body and waits for
                    // the reply.
                    int response_code = conn.getResponseCode();

                    // Check if successful connection made
                    if (response_code == HttpURLConnection.HTTP_OK) {

                        // Read data sent from server
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        // Only the first line of the reply is read.
                        StringBuilder result = new StringBuilder("");
                        String line = reader.readLine();

                        if (line != null) {
                            result.append(line);
                        }
                        reader.close();
                        reader = null;

                        // A closing brace is appended before parsing, so the first reply line must
                        // be a JSON object without its final brace, e.g. {"versao":"2" becomes
                        // {"versao":"2"}.
                        result.append("}");

                        JSONObject myobject = new JSONObject(result.toString());
                        String versao_get;
                        versao_get = myobject.get("versao").toString();

                        // An empty versao moves on to the next candidate; a missing key throws
                        // JSONException, which the catch below also turns into a move to the next
                        // candidate.
                        if (!versao_get.isEmpty()) {
                            if (indiceUrl == 1) {
                                UrlAtual = getString(R.string.UrlPrincipal_1);
                                URL_1 = 1;
                            } else if (indiceUrl == 2) {
                                UrlAtual = getString(R.string.UrlPrincipal_2);
                                URL_2 = 1;
                            } else {
                                UrlAtual = getString(R.string.UrlPrincipal_0);
                                URL_0 = 1;
                            }
                            // The flag set just above makes later calls from this instance skip
                            // the probes.
                            return UrlAtual;
                        }
                    }
                } catch (Exception e) {
                    // Any failure of a candidate is printed and the loop goes on to the next one.
                    e.printStackTrace();

                } finally {
                    // Runs on every attempt, so each probe's connection is closed before the next
                    // candidate is tried.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Reached when all three probes fail; candidate 0 is flagged so later calls do not probe
        // again.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    //Atualizar Assistido Online
    private class SalvarAssistido extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a form body from the JSON keys, URL-encoding each key and value as UTF-8 and
         * joining pairs with &, e.g. vod "12 3" gives vod=12+3; pair order follows the JSONObject
         * key iteration.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        /**
         * Posts UsuarioOnline, vod and tipo to APP_AtualizarAssistido.php, retrying up to 10
         * times; returns 1 on an HTTP 200 and null once the retries are used up. The params must
         * be the user, the item id and the type code, in that order.
         */
        @Override
        public Integer doInBackground(Object... params) {

            int a = 0;
            String UsuarioON = (String) params[0];
            String vod = (String) params[1];
            String tipo = (String) params[2];

            HttpURLConnection conn = null;

            // Each attempt calls RetornarDominio again; after one successful probe it returns the
            // flagged candidate without network work.
            while (a < 10) {
                a++;

                try {

                    java.net.URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio() + "/APP_AtualizarAssistido.php");

                    JSONObject params2 = new JSONObject();
                    params2.put("UsuarioOnline", UsuarioON);
                    params2.put("vod", vod);
                    params2.put("tipo", tipo);

                    // The form parameters, including the user name, are written to the log at
                    // error level before sending.
                    Log.e("params", params2.toString());

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body is written and the streams closed before the response code is read,
                    // since reading the code completes the request.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params2));
                    writer.flush();
                    writer.close();
                    os.close();
                    // Any status other than 200, and any exception, leads to another attempt.
                    int response_code = conn.getResponseCode();

                    if (response_code == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
            return null;
        }

    }

    /**
     * Stores when the item was last opened: updates the date of the existing assistidos_vod row
     * for the id, or inserts a row with the id, user in ptree, type code and date.
     */
    private void MarcarComoAssistido(String vod, String usuario, String tipo) {
        //Timezone Brasil
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        // Milliseconds divided by 1000 give whole seconds, e.g. 1234567 ms becomes 1234.
        long TimeStamp = (c.getTimeInMillis()) / 1000;

        StringBuilder tarefaSql = new StringBuilder();
        tarefaSql.append("SELECT id ");
        tarefaSql.append("FROM assistidos_vod WHERE id_xtream = '");
        tarefaSql.append(escaparSql(vod));
        tarefaSql.append("'");

        final Cursor cursor = conexao.rawQuery(tarefaSql.toString(), null);
        final int totalRegistros = cursor.getCount();

        // The count decides between update and insert, keeping one row per id as long as all
        // writes go through this method.
        if (totalRegistros > 0) {
            //Atualizar dados
            ContentValues valoresBanco = new ContentValues();
            valoresBanco.put("date", TimeStamp);
            String[] parametros = {String.valueOf(vod)};
            conexao.update("assistidos_vod", valoresBanco, "id_xtream = ?", parametros);
        } else {
            //Inserir Link
            ContentValues valoresLink = new ContentValues();
            valoresLink.put("id_xtream", vod);
            valoresLink.put("ptree", usuario);
            valoresLink.put("tipo", tipo);
            valoresLink.put("date", TimeStamp);
            conexao.insertOrThrow("assistidos_vod", null, valoresLink);
        }
    }

    /**
     * Upserts the playback position for an id into tempo_assistido, storing whole seconds; the
     * argument must be a decimal millisecond string or parseLong throws.
     */
    private void SalvarAssistirFunction(String usuario, String vod, String ValorTempo) {
        long TempoMili = Long.parseLong(ValorTempo);
        // Integer division drops the remainder, e.g. 125999 ms is stored as 125 seconds.
        long TempoSegundos = (TempoMili / 1000);

        StringBuilder tarefaSql = new StringBuilder();
        tarefaSql.append("SELECT id ");
        tarefaSql.append("FROM tempo_assistido WHERE id_xtream = '");
        tarefaSql.append(escaparSql(vod));
        tarefaSql.append("'");

        // Called from the Timer thread and from onStop and onDestroy on the main thread, all using
        // the same conexao.
        final Cursor cursor = conexao.rawQuery(tarefaSql.toString(), null);
        final int totalRegistros = cursor.getCount();
        // The cursor is closed before writing because only the row count is needed.
        cursor.close();

        // The row count chooses update or insert, so each id keeps a single position row.
        if (totalRegistros > 0) {
            //Atualizar dados
            ContentValues valoresBanco = new ContentValues();
            valoresBanco.put("segundos", TempoSegundos);
            String[] parametros = {String.valueOf(vod)};
            conexao.update("tempo_assistido", valoresBanco, "id_xtream = ?", parametros);
        } else {
            //Inserir Link
            ContentValues valoresLink = new ContentValues();
            valoresLink.put("id_xtream", vod);
            valoresLink.put("segundos", TempoSegundos);
            conexao.insertOrThrow("tempo_assistido", null, valoresLink);
        }
    }

    /**
     * Starts one Timer that writes the current position to tempo_assistido right away and then
     * every 5000 ms; a second call while the timer exists does nothing.
     */
    private void GravarTempoAssistido() {
        if (timerGravarTempo == null) {

            timerGravarTempo = new Timer();
            final TimerTask doAsyncTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the null check makes ticks after onDestroy nulls
                    // the player do nothing.
                    if (mMediaPlayer != null) {
                        final long TempoAtual = mMediaPlayer.getTime();
                        // A time of 0 or less is not written, so a reading taken before playback
                        // has a position cannot overwrite a saved one.
                        if (TempoAtual > 0) {
                            String TempoAtualSalvar = String.valueOf(TempoAtual);

                            //Salvar Tempo do vídeo no APP
                            SalvarAssistirFunction(MyUsuario, IdVod, TempoAtualSalvar);
                        }
                    }
                }
            };

            // At most 5 seconds of progress is lost between ticks; onStop and onDestroy write the
            // final position themselves.
            timerGravarTempo.scheduleAtFixedRate(doAsyncTask, 0, 5000);
        }
    }

    /**
     * Starts one Timer that every 5000 ms compares the remaining time with TempoContarVOD and,
     * when inside that window, asks the UI thread to show the next-item card; a second call while
     * the timer exists does nothing.
     */
    private void VerificarPassamentoAutomatico() {
        if (timerPassamentoAutomatico == null) {

            timerPassamentoAutomatico = new Timer();
            final TimerTask doAsyncTask = new TimerTask() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        // Reads the position on the Timer thread; ticks after the player is nulled
                        // are skipped by the check above.
                        final long TempoAtual = mMediaPlayer.getTime();

                        // The total length is taken once and cached for later ticks.
                        if (totalTimePassamentoAtual == 0) {
                            totalTimePassamentoAtual = mMediaPlayer.getLength();
                            if (totalTimePassamentoAtual == 0) {
                                // When the player reports no length, the total is estimated as
                                // time divided by the fractional position, e.g. 60000 ms at
                                // position 0.25 gives 240000 ms.
                                totalTimePassamentoAtual = (long) (TempoAtual / mMediaPlayer.getPosition());
                            }
                        }

                        //Tempo restante do vídeo
                        long TempoFinal = (totalTimePassamentoAtual - TempoAtual);

                        // Example: a total of 2400000 ms and a time of 2380000 ms leave 20000 ms,
                        // below the 30000 ms default, so the card is requested.
                        if (TempoFinal < TempoContarVOD) {
                            // Once the remaining time reaches 0 or below, no more cards are
                            // requested.
                            if (TempoFinal > 0) {
                                // No request is made while a countdown is running; if the card
                                // search finds nothing, no countdown starts and the next tick
                                // requests it again.
                                if (SerieCountDownTimer == null) {

                                    // The card builds views, so it is posted to the UI thread
                                    // rather than built on the Timer thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            RetornarContinuarAssistindoSeries(IdVod);
                                        }
                                    });
                                }
                            }
                        }

                    }
                }
            };

            timerPassamentoAutomatico.scheduleAtFixedRate(doAsyncTask, 0, 5000);
        }
    }

    /**
     * Wires the aspect and play/pause buttons, starts the once-per-second seekbar refresh, handles
     * user seeks and schedules the overlay hide; onStart calls it on every start.
     */
    private void setupControls() {

        // Each click advances CURRENT_SIZE to the next mode and applies it at once.
        vlc_button_aspect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order: best fit, fit screen, fill, 16:9, 4:3, original, then back to best fit.
                if (CURRENT_SIZE == SURFACE_BEST_FIT) {
                    CURRENT_SIZE = SURFACE_FIT_SCREEN;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
                    CURRENT_SIZE = SURFACE_FILL;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FILL) {
                    CURRENT_SIZE = SURFACE_16_9;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_16_9) {
                    CURRENT_SIZE = SURFACE_4_3;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_4_3) {
                    CURRENT_SIZE = SURFACE_ORIGINAL;
                    updateVideoSurfaces();
                } else {
                    CURRENT_SIZE = SURFACE_BEST_FIT;
                    updateVideoSurfaces();
                }
            }

        });

        // Same toggle as the play/pause keys in onKeyDown: pausing cancels both timers and
        // resuming restarts them under the same conditions.
        vlcButtonPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mMediaPlayer.isPlaying()) {

                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_over_video));

                    //Gravar Tempo
                    if (timerGravarTempo != null) {
                        timerGravarTempo.cancel();
                        timerGravarTempo.purge();
                        timerGravarTempo = null;
                    }

                    //Temporizador para verificar passamento automático
                    if (timerPassamentoAutomatico != null) {
                        timerPassamentoAutomatico.cancel();
                        timerPassamentoAutomatico.purge();
                        timerPassamentoAutomatico = null;
                    }

                } else {
                    // Resuming switches the icon to pause; the timer conditions below repeat those
                    // of the Playing event.
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause_over_video));

                    //Gravar Tempo
                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        GravarTempoAssistido();
                    }

                    //Temporizador para verificar passamento automático
                    if (TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    } else if (TipoAssistir.equals("W")) {
                        if (VerificarPassShow() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            }
        });

        // A new handler and refresh chain are created on each call; onStop removes the chain of
        // the current pair.
        handlerSeekbar = new Handler();
        runnableSeekbar = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    // Reads current time and length in milliseconds for both time labels.
                    long CurrentPosition = mMediaPlayer.getTime();
                    long TempoTotal = mMediaPlayer.getLength();
                    if (TempoTotal == 0) {
                        // Without a reported length, the total is estimated from time and
                        // fractional position, as in the near-end check.
                        TempoTotal = (long) (CurrentPosition / mMediaPlayer.getPosition());
                    }

                    //Posição Atual
                    long currentMilliseconds = CurrentPosition;
                    // Example: 3725000 ms gives Minutos 62, so hours 1, minutes 2 and seconds 5,
                    // shown as 1:02:05; under an hour only minutes and seconds are shown, e.g.
                    // 02:05.
                    long Minutos = (currentMilliseconds / 60000);

                    int seconds = (int) (currentMilliseconds / 1000 % 60);
                    int hours = (int) (Minutos / 60);
                    int minutes = (int) (Minutos % 60);

                    String Horas;
                    // Hours are printed without padding, while minutes and seconds are always two
                    // digits.
                    if (hours > 0) {
                        if (Integer.toString(hours).length() == 1) {
                            Horas = String.format("%01d:%02d:%02d", hours, minutes, seconds);
                        } else {
                            Horas = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        }
                    } else {
                        Horas = String.format("%02d:%02d", minutes, seconds);
                    }
                    vlcDuration.setText(Horas);

                    //Tempo Total
                    long TotalMilliseconds = TempoTotal;
                    long TotalMinutos = (TotalMilliseconds / 60000);

                    int TotalSeconds = (int) (TotalMilliseconds / 1000 % 60);
                    int TotalHours = (int) (TotalMinutos / 60);
                    int TotalMinutes = (int) (TotalMinutos % 60);

                    String HorasTotal;
                    if (TotalHours > 0) {
                        if (Integer.toString(TotalHours).length() == 1) {
                            HorasTotal = String.format("%01d:%02d:%02d", TotalHours, TotalMinutes, TotalSeconds);
                        } else {
                            HorasTotal = String.format("%02d:%02d:%02d", TotalHours, TotalMinutes, TotalSeconds);
                        }
                    } else {
                        HorasTotal = String.format("%02d:%02d", TotalMinutes, TotalSeconds);
                    }
                    vlc_duration_total.setText(HorasTotal);

                    // The fractional position from 0 to 1 is scaled to 0 to 100, the default
                    // SeekBar maximum, e.g. 0.37 gives 37.
                    vlcSeekbar.setProgress((int) (mMediaPlayer.getPosition() * 100));
                    vlcSeekbar.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);

                    // getThumb exists only from API 16, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vlcSeekbar.getThumb().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
                // The runnable reposts itself every 1000 ms; only removeCallbacks in onStop ends
                // the chain.
                handlerSeekbar.postDelayed(this, 1000);
            }
        };
        // Running once immediately fills the labels before the first delayed refresh.
        runnableSeekbar.run();

        vlcSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes from the user seek; the refresh above sets progress too, and
                // reacting to it would seek repeatedly.
                if (fromUser) {
                    // Progress 0 is ignored, so dragging fully left does not move playback.
                    if (progress != 0) {
                        // Progress 37 becomes position 0.37, a fraction of the whole item.
                        float TempoAtual = progress / 100f;
                        mMediaPlayer.setPosition(TempoAtual);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The first hide is scheduled 3000 ms after controls are set up.
        handlerOverlay = new Handler();
        runnableOverlay = new Runnable() {
            @Override
            public void run() {
                vlcOverlay.setVisibility(View.GONE);
                toggleFullscreen(true);
            }
        };
        handlerOverlay.postDelayed(runnableOverlay, 3000);

        // A tap on the player shows every control row and pushes the hide back to 3 seconds.
        constraintLayoutPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while buffering is below 100 percent.
                if (!carregamentoAtivo) {
                    vlcOverlay.setVisibility(View.VISIBLE);
                    linearLayout_play.setVisibility(View.VISIBLE);
                    linearLayout_seek.setVisibility(View.VISIBLE);
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    linearLayout_Title.setVisibility(View.VISIBLE);
                    handlerOverlay.removeCallbacks(runnableOverlay);
                    handlerOverlay.postDelayed(runnableOverlay, 3000);
                }
            }
        });
    }

    /**
     * With true, adds the window fullscreen flag and sets immersive sticky flags that hide the
     * navigation bar; with false, only the window flag is cleared. The calls shown all pass true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // The changed attributes take effect only after being set back on the window.
        getWindow().setAttributes(attrs);
    }

    /**
     * Saves the final position for movie, series and kids items, cancels the countdown, releases
     * the player and LibVLC, then cancels both timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A position of 0 or less is not saved, so a stopped player cannot overwrite a saved
        // position.
        if (mMediaPlayer != null) {
            long CurrentPosition = mMediaPlayer.getTime();
            if (CurrentPosition > 0) {
                if (TipoAssistir.equals("F") || TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                    String TempoAtualSalvar = String.valueOf(CurrentPosition);
                    //Salvar Tempo do vídeo no APP
                    SalvarAssistirFunction(MyUsuario, IdVod, TempoAtualSalvar);
                }
            }
        }

        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }

        // The player is released before the LibVLC instance it was built from.
        mMediaPlayer.release();
        mLibVLC.release();

        // Nulling the player makes timer ticks that still run skip their work.
        mMediaPlayer = null;

        //GravarTempoAssistido
        if (timerGravarTempo != null) {
            timerGravarTempo.cancel();
            timerGravarTempo.purge();
            timerGravarTempo = null;
        }

        //VerificarPassamentoAutomatico
        if (timerPassamentoAutomatico != null) {
            timerPassamentoAutomatico.cancel();
            timerPassamentoAutomatico.purge();
            timerPassamentoAutomatico = null;
        }

    }

    /**
     * Returns the passamento value of player row 1, which enables near-end checks for series and
     * kids when it is 1; returns 0 when the row is missing.
     */
    protected int VerificarPassSeries() {
        Cursor cursor = conexao.rawQuery("SELECT passamento FROM player WHERE id = '1'", null);
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            int passamento = cursor.getInt(cursor.getColumnIndexOrThrow("passamento"));
            cursor.close();

            return passamento;
        }
        cursor.close();
        return 0;
    }

    /**
     * Same lookup for shows, reading passamento_show; 0 when the row is missing.
     */
    protected int VerificarPassShow() {
        Cursor cursor = conexao.rawQuery("SELECT passamento_show FROM player WHERE id = '1'", null);
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            int passamento = cursor.getInt(cursor.getColumnIndexOrThrow("passamento_show"));
            cursor.close();

            return passamento;
        }
        cursor.close();
        return 0;
    }

    /**
     * Maps the network_caching code of player row 1 to the value given to LibVLC: codes 1 to 13
     * give values from 1000 to 60000, e.g. 3 gives 4000; other codes give 6000, and a missing row
     * gives 0.
     */
    protected int NetworkCache() {
        Cursor cursor = conexao.rawQuery("SELECT network_caching FROM player WHERE id = '1'", null);
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            int Cache = cursor.getInt(cursor.getColumnIndexOrThrow("network_caching"));
            cursor.close();

            if (Cache == 1) {
                Cache = 1000;
            } else if (Cache == 2) {
                Cache = 2000;
            } else if (Cache == 3) {
                Cache = 4000;
            } else if (Cache == 4) {
                Cache = 6000;
            } else if (Cache == 5) {
                Cache = 8000;
            } else if (Cache == 6) {
                Cache = 10000;
            } else if (Cache == 7) {
                Cache = 15000;
            } else if (Cache == 8) {
                Cache = 20000;
            } else if (Cache == 9) {
                Cache = 25000;
            } else if (Cache == 10) {
                Cache = 30000;
            } else if (Cache == 11) {
                Cache = 40000;
            } else if (Cache == 12) {
                Cache = 50000;
            } else if (Cache == 13) {
                Cache = 60000;
            } else {
                Cache = 6000;
            }

            return Cache;
        }
        cursor.close();
        // The no-row path closes the cursor here; the row path closed it above.
        return 0;
    }

    /**
     * Returns the android_tv value of player row 1, or 1 when the row is missing; 0 selects the
     * alternative card layout and 1 adds the focus highlight to the card.
     */
    protected int VerModoTV() {
        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            int telaAtual = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
            cursor.close();

            return telaAtual;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns the hw value of player row 1, or 0 when the row is missing; it is passed to
     * VLCOptions.setMediaOptions for each media.
     */
    protected int DecodificarHW() {
        Cursor cursor = conexao.rawQuery("SELECT hw FROM player WHERE id = '1'", null);
        int totalRegistros = cursor.getCount();

        if (totalRegistros > 0) {
            cursor.moveToFirst();
            int hw = cursor.getInt(cursor.getColumnIndexOrThrow("hw"));
            cursor.close();
            return hw;
        }
        cursor.close();
        return 0;
    }

    /**
     * Attaches the output views, sets a fresh media from videoURL and starts playback, then sets
     * up controls and the layout listener; it runs on each start, after onCreate has built the
     * player.
     */
    @Override
    protected void onStart() {
        super.onStart();

        /*************
         * Player
         *************/

        // Set up video output
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        // The subtitles surface is attached only alongside the video surface; the texture is the
        // alternative output when no surface exists.
        if (mVideoSurface != null) {
            vout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null) {
                vout.setSubtitlesView(mSubtitlesSurface);
            }
        } else {
            vout.setVideoView(mVideoTexture);
        }
        // attachViews registers this activity, so onNewVideoLayout receives the video geometry.
        vout.attachViews(this);

        // Media from the VOD address
        final Media media = new Media(mLibVLC, Uri.parse(videoURL));
        // The media options include the hw value from the player row.
        VLCOptions.setMediaOptions(media, this, 1, DecodificarHW());
        mMediaPlayer.setMedia(media);
        // The local media reference is released right after setMedia; it is not used again here.
        media.release();

        // Media is set anew on every start, and onStop resets videoAberto, so returning from the
        // background plays again from the saved position rather than from where the stopped player
        // was.
        mMediaPlayer.play();

        toggleFullscreen(true);

        // Controls are rewired on each start because onStop removed the seekbar refresh.
        setupControls();

        /* Listen for changes to the video surface size to crop it properly
         */
        if (mOnLayoutChangeListener == null) {
            // Created once per start; onStop removes and nulls it, so a later start builds a new
            // one.
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only real bound changes trigger a recompute.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // Removing the pending runnable first collapses a burst of layout changes
                        // into one updateVideoSurfaces call.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };

        }
        // onStop removes this registration, which keeps one listener per start.
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * Saves the position, removes the layout listener, stops the seekbar refresh, cancels the
     * countdown, stops the player and detaches its views, then cancels both timers.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The position is read before stop below, while the player still holds it.
        if (mMediaPlayer != null) {
            long CurrentPosition = mMediaPlayer.getTime();
            if (CurrentPosition > 0) {
                if (TipoAssistir.equals("F") || TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                    String TempoAtualSalvar = String.valueOf(CurrentPosition);
                    //Salvar Tempo do vídeo no APP
                    SalvarAssistirFunction(MyUsuario, IdVod, TempoAtualSalvar);
                }
            }
        }

        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }

        // Ends the once-per-second seekbar refresh started by setupControls.
        handlerSeekbar.removeCallbacks(runnableSeekbar);
        // Cleared so the next start applies the saved position again on its first Playing event.
        videoAberto = false;

        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }

        /* Stop playback and detach the vout from the media player to prevent
         * the mediaPlayer from trying to update the UI when it is destroyed */
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();

        //GravarTempoAssistido
        if (timerGravarTempo != null) {
            timerGravarTempo.cancel();
            timerGravarTempo.purge();
            timerGravarTempo = null;
        }

        //VerificarPassamentoAutomatico
        if (timerPassamentoAutomatico != null) {
            timerPassamentoAutomatico.cancel();
            timerPassamentoAutomatico.purge();
            timerPassamentoAutomatico = null;
        }

    }

    /**
     * Sizes the video surface and its frame for the current scaling mode: the screen is turned
     * into a target box, then the surface is enlarged by the ratio of full to visible video size
     * so hidden borders fall outside the frame and are cropped.
     */
    private void updateVideoSurfaces() {
        if (mMediaPlayer == null) {
            return;
        }

        // Nothing can be computed before onNewVideoLayout supplies a video size.
        if (mVideoWidth * mVideoHeight == 0) {
            return;
        }

        // The decor view size is also given to the video output as its window size.
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        final boolean isPortrait = this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // If the decor size disagrees with the configured orientation, width and height are
        // swapped so the box matches the orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0) {
            // A zero-sized window, e.g. before the first layout, stops the computation.
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator, including 0 and 0, are treated as square pixels.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            // Example: visible 720 by 576 with a 16:15 pixel ratio gives vw 768 and an aspect
            // ratio of 768/576, about 1.33.
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // Each case reshapes the box dw by dh from the screen box and ar.
        switch (CURRENT_SIZE) {
            // Letterbox: the box shrinks in one direction so the whole picture fits, e.g. a 1920
            // by 1080 screen with ar 4:3 keeps height 1080 and becomes 1440 wide.
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            // Cover: the box grows in one direction so the picture fills the screen and the
            // overflow is cropped by the frame.
            case SURFACE_FIT_SCREEN:
                if (dar >= ar)
                    dh = dw / ar; /* horizontal */
                else
                    dw = dh * ar; /* vertical */
                break;
            // The screen box is kept as is, so the picture is stretched to it.
            case SURFACE_FILL:
                break;
            // The 16:9 and 4:3 cases replace the video ratio with a fixed one and then fit it like
            // best fit.
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            // Uses the visible height and the pixel-ratio-corrected width, so the picture keeps
            // its own pixel size.
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        int width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        // Example: a 1920 by 1080 box for video of 1920 by 1088 with 1920 by 1080 visible gives a
        // surface of 1920 by 1088, while the frame below stays 1080 high, cropping the extra 8
        // rows.
        int height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);

        // set frame size (crop if necessary)
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();

        // The subtitles surface gets the same params so its size matches the video surface.
        lp.width = width;
        lp.height = height;

        mVideoSurface.setLayoutParams(lp);
        if (mSubtitlesSurface != null) {
            mSubtitlesSurface.setLayoutParams(lp);
        }

        // The frame takes the floored box size and clips the surface to it.
        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);

        mVideoSurfaceFrame.setLayoutParams(lp);

        // Both surfaces are invalidated so they redraw at the new size.
        mVideoSurface.invalidate();
        if (mSubtitlesSurface != null)
            mSubtitlesSurface.invalidate();
    }

    /**
     * Called by the video output after attachViews; stores the full and visible size and the pixel
     * ratio, then recomputes the surface sizes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /**
     * Reacts to player events: errors show a message and notify the server, Playing restores the
     * saved position and starts the timers, Opening shows the spinner and Buffering shows the
     * percentage.
     */
    private class MyPlayerListener implements MediaPlayer.EventListener {

        @Override
        public void onEvent(MediaPlayer.Event event) {
            MediaPlayer.Event evt = event;

            if (MediaPlayer.Event.EncounteredError == evt.type) {
                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                relativeLayoutMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));

                // On error, the server call for the user runs on an AsyncTask with up to 10
                // attempts.
                new LimparConexao().execute(MyUsuario);

            } else if (MediaPlayer.Event.Playing == evt.type) {
                // Playing also fires after each resume, so the timer calls below rely on the
                // timers ignoring repeat starts.
                progressBar.setVisibility(View.GONE);

                // Applies the saved position once per start, on the first Playing event.
                if (!videoAberto) {
                    //Continuar de onde parou
                    StringBuilder tarefaSql = new StringBuilder();
                    // The saved position is looked up by item id in tempo_assistido.
                    tarefaSql.append("SELECT segundos FROM tempo_assistido WHERE id_xtream = '");
                    tarefaSql.append(escaparSql(IdVod));
                    tarefaSql.append("'");

                    final Cursor cursor = conexao.rawQuery(tarefaSql.toString(), null);
                    final int totalRegistros = cursor.getCount();

                    // Without a row, or with 0 seconds saved, playback starts at the beginning and
                    // ReiniciarVOD keeps its previous value.
                    if (totalRegistros > 0) {
                        cursor.moveToFirst();
                        long TempoSegundos = (long) cursor.getInt(cursor.getColumnIndexOrThrow("segundos"));
                        if (TempoSegundos > 0) {

                            // Stored seconds become milliseconds, e.g. 754 seconds seeks to 754000
                            // ms.
                            long TempoTotal = TempoSegundos * 1000;
                            long Duracao = mMediaPlayer.getLength();

                            // Without a reported length, the duration is estimated from time and
                            // fractional position.
                            if (Duracao == 0) {
                                Duracao = (long) (mMediaPlayer.getTime() / mMediaPlayer.getPosition());
                            }

                            // Example: a duration of 3600000 ms and a saved 3595000 ms exceed
                            // 3590000, so playback is paused with the return icon instead of
                            // seeking near the end; pressing play then goes through the play/pause
                            // path, which starts the timers itself.
                            if (TempoTotal > (Duracao - 10000)) {
                                ReiniciarVOD = true;
                                vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_return_over_video));
                                mMediaPlayer.pause();
                            } else {
                                ReiniciarVOD = false;
                                mMediaPlayer.setTime(TempoTotal);
                            }
                        }
                    }
                    cursor.close();
                    // Set whatever the lookup found, so later Playing events do not seek again
                    // during this start.
                    videoAberto = true;
                }

                // After a near-end pause, timers are not started from here; they start when the
                // user resumes with the play/pause key or button.
                if (!ReiniciarVOD) {

                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        GravarTempoAssistido();
                    }

                    //Temporizador para verificar passamento automático
                    if (TipoAssistir.equals("S") || TipoAssistir.equals("K")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    } else if (TipoAssistir.equals("W")) {
                        if (VerificarPassShow() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            } else if (MediaPlayer.Event.Opening == evt.type) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (MediaPlayer.Event.Buffering == evt.type) {
                // The buffering percentage is rounded, e.g. 42.6 becomes 43 and is shown as 43%.
                int procent = Math.round(evt.getBuffering());
                // At 100 the indicators hide and taps on the player may show the overlay again.
                if (procent == 100) {
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    carregamentoAtivo = false;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
                    String textoProcent = procent + "%";
                    textViewIDPorcentagemCarregando.setText(textoProcent);
                    // While buffering, the play, aspect and title rows are hidden; the seek row
                    // keeps its visibility.
                    linearLayout_play.setVisibility(View.GONE);
                    linearLayout_Aspect.setVisibility(View.GONE);
                    linearLayout_Title.setVisibility(View.GONE);
                    carregamentoAtivo = true;
                }
            }
        }
    }

    /**
     * Set on the player in onCreate.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

    /**
     * Counts matches of a regular expression, including overlapping ones, by restarting the search
     * one character after each match start, e.g. "aa" in "aaa" gives 2. Because the text is regex
     * syntax, "(Legendado)" counts Legendado whether or not parentheses surround it.
     */
    public int countMatches(String text, String content) {
        Pattern pattern = Pattern.compile(text);
        Matcher matcher = pattern.matcher(content);
        int count = 0, fromIndex = 0;
        while (matcher.find(fromIndex)) {
            count++;
            fromIndex = matcher.start() + 1;
        }
        return count;
    }

    /**
     * Picks the item to offer next. For an SxxExx name, TemSplit is the current last token split
     * on "E" (e.g. "S01E05" gives ["S01", "05"]). The first row of the same season, in name order,
     * whose episode number is greater than the current one is kept. If TemSplit[0] has no S, or
     * TemSplit has no second element, the first row of the filter is taken. When nothing
     * qualifies, it falls back to FiltersSeries
     * (the next season) or, for shows, to a random unwatched show of the same genre. TipoFilter,
     * RelacionadoContent and FiltersSeries are spliced into the SQL as given, so callers pass them
     * already quoted and escaped.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String IdLauncher, String TipoFilter, String RelacionadoContent, String FiltersSeries, String[] TemSplit, String RelacionadoContentGenero) {
        // Holds at most one item, since rows are only taken while umTotal is 1.
        List<ListaAssistirRelacionado> listaAssistirRelacionado = new ArrayList<>();

        //Contar número de episódios relacionados
        int totalReg = 0;
        Cursor cursorFilmesFilmes;

        // Show items skip the first query; with no cursor and totalReg 0 they go straight to the
        // fallback below.
        if (TipoAssistir.equals("S")) {
            //Selecionar dados das Series
            StringBuilder tarefaSqlSerie = new StringBuilder();
            tarefaSqlSerie.append("SELECT NomeSerie, imagem, id_xtream FROM series WHERE ");
            tarefaSqlSerie.append(TipoFilter);
            tarefaSqlSerie.append(" ");
            tarefaSqlSerie.append(RelacionadoContent);
            // The current item is excluded by id, and rows are read in name order.
            tarefaSqlSerie.append(" AND id_xtream != '");
            tarefaSqlSerie.append(escaparSql(IdLauncher));
            tarefaSqlSerie.append("' ORDER BY NomeSerie ASC");
            cursorFilmesFilmes = conexao.rawQuery(tarefaSqlSerie.toString(), null);
            totalReg = cursorFilmesFilmes.getCount();

        } else if (TipoAssistir.equals("W")) {
            cursorFilmesFilmes = null;

        } else {
            //Selecionar dados Kids
            StringBuilder tarefaSqlKids = new StringBuilder();
            tarefaSqlKids.append("SELECT NomeKids, imagem, id_xtream FROM kids WHERE ");
            tarefaSqlKids.append(TipoFilter);
            tarefaSqlKids.append(" ");
            tarefaSqlKids.append(RelacionadoContent);
            tarefaSqlKids.append(" AND id_xtream != '");
            tarefaSqlKids.append(escaparSql(IdLauncher));
            tarefaSqlKids.append("' ORDER BY NomeKids ASC");
            cursorFilmesFilmes = conexao.rawQuery(tarefaSqlKids.toString(), null);
            totalReg = cursorFilmesFilmes.getCount();
        }

        if (totalReg > 0) {
            long timeStamp = 0;
            // umTotal counts taken rows plus one, so the first row taken closes the gate for the
            // rest.
            int umTotal = 1;
            while (cursorFilmesFilmes.moveToNext()) {
                if (umTotal <= 1) {
                    ListaAssistirRelacionado fotoTag = new ListaAssistirRelacionado();

                    String nomeCaixa;
                    if (TipoAssistir.equals("S")) {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeSerie"));
                    } else if (TipoAssistir.equals("W")) {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeShow"));
                    } else {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeKids"));
                    }

                    String imagem = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("imagem"));
                    String idChamar = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("id_xtream"));

                    // TemSplit[0] is the current season token such as S01; a token with an S and
                    // an episode part selects the episode comparison.
                    int SxEACF1 = countMatches("S", TemSplit[0].trim());
                    if (SxEACF1 > 0 && TemSplit.length > 1) {
                        String Temporada;
                        // A dash takes the part after it, e.g. "05-06" gives 06, so for a double
                        // episode the later number is compared.
                        int SxEACF2 = countMatches("-", TemSplit[1].trim());
                        if (SxEACF2 > 0) {
                            Temporada = TemSplit[1].trim().split("-")[1].trim();
                        } else {
                            Temporada = TemSplit[1].trim();
                        }
                        // Holds the current item's episode number, e.g. 5 for S01E05.
                        int NumeroTemporada = Integer.parseInt(Temporada);

                        String identificaSerie;

                        // The subtitled marker is stripped from the candidate name before its last
                        // token is read.
                        int SeriesLeg = countMatches("(Legendado)", nomeCaixa);
                        if (SeriesLeg > 0) {
                            String ArquivoSemLn = nomeCaixa.replace("(Legendado)", "").trim();
                            identificaSerie = ArquivoSemLn;
                        } else {
                            identificaSerie = nomeCaixa;
                        }

                        // The candidate's last token is split on E, e.g. "S01E07" gives 07, with
                        // the same dash handling as above.
                        String[] identificaSerieSplit = identificaSerie.split(" ");
                        String seriesEP = identificaSerieSplit[identificaSerieSplit.length - 1];

                        String[] TemExp = seriesEP.split("E");

                        String EpisodioSuperior;
                        int SxEACF3 = countMatches("-", TemExp[1].trim());
                        if (SxEACF3 > 0) {
                            EpisodioSuperior = TemExp[1].trim().split("-")[1].trim();
                        } else {
                            EpisodioSuperior = TemExp[1].trim();
                        }
                        // Parsing throws NumberFormatException when the episode part is not a
                        // plain number.
                        int NumeroEpisodioSuperior = Integer.parseInt(EpisodioSuperior);

                        //Apenas episódios posteriores ao atual
                        if (NumeroTemporada < NumeroEpisodioSuperior) {

                            // Example: current episode 5 and candidate 7 keeps the candidate;
                            // candidates 3 or 5 are skipped.
                            fotoTag.Nome = nomeCaixa;
                            fotoTag.imagem = imagem;
                            fotoTag.id_xtream = idChamar;

                            listaAssistirRelacionado.add(fotoTag);
                            umTotal = umTotal + 1;

                        }
                    } else {
                        // Without season data, the first row of the filter is taken and the loop
                        // breaks at once, since timeStamp is then 1.
                        timeStamp = umTotal;

                        fotoTag.Nome = nomeCaixa;
                        fotoTag.imagem = imagem;
                        fotoTag.id_xtream = idChamar;
                        listaAssistirRelacionado.add(fotoTag);

                        umTotal = umTotal + 1;

                        if (timeStamp >= 1) {
                            break;
                        }
                    }
                }
            }
        }

        // The show branch has no cursor, hence the null check.
        if (cursorFilmesFilmes != null) {
            cursorFilmesFilmes.close();
        }
        int tamanhoArray = listaAssistirRelacionado.size();
        // The fallback runs only when the first pass found nothing.
        if (tamanhoArray == 0) {

            //Sem episódio seguinte: buscar na próxima temporada ou no mesmo gênero
            StringBuilder tarefaSqlSerieSecundario = new StringBuilder();

            if (TipoAssistir.equals("S")) {
                //Selecionar dados das Series
                tarefaSqlSerieSecundario.append("SELECT NomeSerie, imagem, id_xtream FROM series WHERE ");
                tarefaSqlSerieSecundario.append(TipoFilter);
                tarefaSqlSerieSecundario.append(" ");
                // FiltersSeries carries the next-season filter, and LIMIT 1 keeps its first row by
                // name.
                tarefaSqlSerieSecundario.append(FiltersSeries);
                tarefaSqlSerieSecundario.append(" AND id_xtream != '");
                tarefaSqlSerieSecundario.append(escaparSql(IdLauncher));
                tarefaSqlSerieSecundario.append("' ORDER BY NomeSerie ASC LIMIT 1");
            } else if (TipoAssistir.equals("W")) {
                //Selecionar dados dos Shows
                tarefaSqlSerieSecundario.append("SELECT NomeShow, imagem, id_xtream FROM `show` WHERE id_xtream != '");
                // Shows pick one random unwatched show of the same genre, excluding the current
                // one.
                tarefaSqlSerieSecundario.append(escaparSql(IdLauncher));
                tarefaSqlSerieSecundario.append("'");
                tarefaSqlSerieSecundario.append(" AND Genero = '");
                tarefaSqlSerieSecundario.append(escaparSql(RelacionadoContentGenero));
                tarefaSqlSerieSecundario.append("'");
                tarefaSqlSerieSecundario.append(" AND assistido = 'N' ORDER BY RANDOM() LIMIT 1");
            } else {
                //Selecionar dados Kids
                tarefaSqlSerieSecundario.append("SELECT NomeKids, imagem, id_xtream FROM kids WHERE ");
                tarefaSqlSerieSecundario.append(TipoFilter);
                tarefaSqlSerieSecundario.append(" ");
                tarefaSqlSerieSecundario.append(FiltersSeries);
                tarefaSqlSerieSecundario.append(" AND id_xtream != '");
                tarefaSqlSerieSecundario.append(escaparSql(IdLauncher));
                tarefaSqlSerieSecundario.append("' ORDER BY NomeKids ASC LIMIT 1");
            }

            // One query serves all three types since each branch built its own SQL.
            cursorFilmesFilmes = conexao.rawQuery(tarefaSqlSerieSecundario.toString(), null);
            totalReg = cursorFilmesFilmes.getCount();

            if (totalReg > 0) {

                // With LIMIT 1 this loop adds at most one item.
                while (cursorFilmesFilmes.moveToNext()) {

                    ListaAssistirRelacionado fotoTag = new ListaAssistirRelacionado();

                    String nomeCaixa;
                    if (TipoAssistir.equals("S")) {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeSerie"));
                    } else if (TipoAssistir.equals("W")) {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeShow"));
                    } else {
                        nomeCaixa = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("NomeKids"));
                    }

                    String imagem = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("imagem"));
                    String idChamar = cursorFilmesFilmes.getString(cursorFilmesFilmes.getColumnIndexOrThrow("id_xtream"));

                    fotoTag.Nome = nomeCaixa;
                    fotoTag.imagem = imagem;
                    fotoTag.id_xtream = idChamar;

                    listaAssistirRelacionado.add(fotoTag);
                }
            } else if (TipoAssistir.equals("W")) {
                //Resetar Shows
                StringBuilder tarefaSqlUpdateShows = new StringBuilder();
                // When no unwatched show of the genre remains, every show is flagged unwatched
                // again and this call returns an empty list, so a later call finds candidates.
                tarefaSqlUpdateShows.append("UPDATE `show` SET `assistido` = 'N'");
                conexao.execSQL(tarefaSqlUpdateShows.toString());
            }
            cursorFilmesFilmes.close();
        }
        // The caller uses the first element and does nothing when the list is empty.
        return listaAssistirRelacionado;
    }

    //Retornar Tamanho do Grid
    private int[] SelecionaGrid() {
        // dados must hold a row: moveToFirst on an empty cursor leaves no row for the reads below.
        StringBuilder SqlReal = new StringBuilder();
        SqlReal.append("SELECT tela, tela_layout FROM dados");

        int[] listaTelaAtual;
        int total;

        final Cursor cursorTelaAtual = conexao.rawQuery(SqlReal.toString(), null);
        cursorTelaAtual.moveToFirst();
        //Parte Grid
        total = cursorTelaAtual.getInt(cursorTelaAtual.getColumnIndexOrThrow("tela"));
        // Returns tela first and tela_layout second; onCreate uses only the first.
        int totalLayout = cursorTelaAtual.getInt(cursorTelaAtual.getColumnIndexOrThrow("tela_layout"));
        cursorTelaAtual.close();

        // The two values go into one array in that order.
        listaTelaAtual = new int[]{total, totalLayout};
        return listaTelaAtual;
    }

    //Caixa Principal Series
    protected void RetornarContinuarAssistindoSeries(String id) {

        // Builds the next-item card for an id: reads the item's name, genre and duration, derives
        // same-season and next-season filters from an SxxExx token, finds the next item, and when
        // one exists shows its image, duration and a 15 second countdown that opens it.
        final LinearLayout ll = findViewById(R.id.LinearLayoutInserirContEpi);

        // The previous card is removed so only one card stays in the container.
        if (Oldchild != null) {
            ll.removeView(Oldchild);
        }

        View child;
        // Mode 0 uses the alternative card layout; any other value uses the default one.
        if (VerModoTV() == 0) {
            LayoutInflater inflater = getLayoutInflater();
            child = inflater.inflate(R.layout.continue_episodio_2, null);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            child = inflater.inflate(R.layout.continue_episodio, null);
        }

        Oldchild = child;
        ll.addView(child);

        // These lookups find the views of the card just added, since the old card was removed.
        final CardView CardContinuarSerie = findViewById(R.id.CardContinuarSerie);
        final ImageView ImagemCanal = findViewById(R.id.ImagemCanal);
        final View ViewBorda = findViewById(R.id.ViewBorda);
        final TextView InfoSerie = findViewById(R.id.InfoSerie);
        final TextView NomeCronometro = findViewById(R.id.NomeCronometro);

        StringBuilder tarefaSql = new StringBuilder();

        // The current item's row is read from the table matching the type code.
        if (TipoAssistir.equals("S")) {
            tarefaSql.append("SELECT NomeSerie, Genero, tempo FROM series WHERE id_xtream = '");
            tarefaSql.append(escaparSql(id));
            tarefaSql.append("'");
        } else if (TipoAssistir.equals("W")) {
            tarefaSql.append("SELECT NomeShow, Genero, tempo FROM `show` WHERE id_xtream = '");
            tarefaSql.append(escaparSql(id));
            tarefaSql.append("'");
        } else {
            tarefaSql.append("SELECT NomeKids, Genero, tempo FROM kids WHERE id_xtream = '");
            tarefaSql.append(escaparSql(id));
            tarefaSql.append("'");
        }

        final Cursor cursor = conexao.rawQuery(tarefaSql.toString(), null);

        final int totalRegistros = cursor.getCount();

        // Without a row for the id nothing is searched, though the empty card stays added.
        if (totalRegistros > 0) {
            cursor.moveToFirst();

            String nomeSeriePrin;
            if (TipoAssistir.equals("S")) {
                nomeSeriePrin = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            } else if (TipoAssistir.equals("W")) {
                nomeSeriePrin = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
            } else {
                nomeSeriePrin = cursor.getString(cursor.getColumnIndexOrThrow("NomeKids"));
            }

            String generoCaixa = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            // The current item's duration, used as the text when the next item has no duration of
            // its own.
            final String tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));

            // Starts as "NomeShow"; the branches below replace it with the column the filters
            // compare.
            String TipoArquivoSeries = "NomeShow";
            String montarEPAtual;
            String montarProximoEP;
            String[] VolumeSplit;

            // Shows have no season logic: empty filters and no split are passed, and
            // ListaAssistirRelacionado uses its genre fallback for them.
            if (TipoAssistir.equals("W")) {
                TipoArquivoSeries = "";
                montarEPAtual = "";
                montarProximoEP = "";
                VolumeSplit = null;
            } else {
                // The subtitled marker is removed so the last token is the season and episode.
                int LNC = countMatches("(Legendado)", nomeSeriePrin);
                if (LNC > 0) {
                    nomeSeriePrin = nomeSeriePrin.replace("(Legendado)", "").trim();
                }
                String[] nomeSerieSplit = nomeSeriePrin.split(" ");
                String TSSplit = nomeSerieSplit[nomeSerieSplit.length - 1];
                // Example: "Dark S02E03" gives the token "S02E03" and VolumeSplit ["S02", "03"].
                VolumeSplit = TSSplit.split("E");
                // Splitting the name on its last token leaves the title prefix in seriesEP[0],
                // e.g. "Dark ".
                String[] seriesEP = nomeSeriePrin.split(TSSplit);

                //Verificar se o conteúdo é SxxExx
                int SxEACF1 = countMatches("S", TSSplit.trim());
                // A token counts as SxxExx when it holds at least one S and one E.
                int SxEACF2 = countMatches("E", TSSplit.trim());

                // The column is the type's name column, so the filters compare names.
                if (SxEACF1 != 0 && SxEACF2 != 0) {
                    if (TipoAssistir.equals("S")) {
                        TipoArquivoSeries = "NomeSerie";
                    } else if (!TipoAssistir.equals("W")) {
                        TipoArquivoSeries = "NomeKids";
                    }
                    // Same-season filter, e.g. NomeSerie LIKE 'Dark S02%'; the text is escaped
                    // because it is spliced into the SQL.
                    montarEPAtual = "LIKE '" + escaparSql((seriesEP[0].trim() + " " + VolumeSplit[0].trim()).trim()) + "%'";

                    //Montar próxima temporada
                    String temp = String.valueOf(Integer.parseInt(VolumeSplit[0].trim().replace("S", "").trim()) + 1);
                    // The season number plus one is padded to two digits, e.g. S02 becomes S03 and
                    // S09 becomes S10.
                    if (temp.length() == 1) {
                        temp = "S" + "0" + temp;
                    } else {
                        temp = "S" + temp;
                    }
                    // Next-season filter, e.g. NomeSerie LIKE 'Dark S03%', used when the current
                    // season has no later episode.
                    montarProximoEP = "LIKE '" + escaparSql((seriesEP[0].trim() + " " + temp.trim()).trim()) + "%'";
                } else {
                    // Without SxxExx the same-genre filter is used, and the next-season fallback
                    // repeats it.
                    montarEPAtual = "= '" + escaparSql(generoCaixa) + "'";
                    // Genre filter, e.g. Genero = 'Drama'; the column name is what precedes it in
                    // the SQL.
                    TipoArquivoSeries = "Genero";
                    montarProximoEP = montarEPAtual;
                }
            }

            // The current id is passed so it is excluded from the candidates.
            List<ListaAssistirRelacionado> listaRelacionados = ListaAssistirRelacionado(id, TipoArquivoSeries, montarEPAtual, montarProximoEP, VolumeSplit, generoCaixa);

            int i = listaRelacionados.size();
            // With no candidate, no countdown starts and SerieCountDownTimer stays null.
            if (i > 0) {

                final ListaAssistirRelacionado fotoTag = listaRelacionados.get(0);

                // The next item's image loads with high priority and a placeholder color on load
                // or error.
                Glide.with(this)
                        .load(fotoTag.imagem)
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(ImagemCanal);

                // Counts 15 seconds in one-second ticks and opens the next item when it ends.
                SerieCountDownTimer = new CountDownTimer(15000, 1000) {
                    public void onTick(long millisUntilFinished) {

                        // Remaining milliseconds become whole seconds, e.g. 14200 ms shows 14.
                        long segundos = millisUntilFinished / 1000;

                        String segundoETC;
                        // Values above 1 use the plural label; 1 and 0 use the singular.
                        if (segundos > 1) {
                            segundoETC = getString(R.string.segundos);
                        } else {
                            segundoETC = getString(R.string.segundo);
                        }

                        final String SegundoTotal = segundos + " " + segundoETC;
                        NomeCronometro.setText(SegundoTotal);
                    }

                    // Clears the countdown, stops the player and detaches its views, then starts a
                    // new PlayerVod for the next id with the same type code.
                    public void onFinish() {

                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }

                        // The layout listener is removed before stopping so no surface update runs
                        // during the switch.
                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }

                            /* Stop playback and detach the vout from the media player to prevent
                             * the mediaPlayer from trying to update the UI when it is destroyed */
                            mMediaPlayer.stop();
                            mMediaPlayer.getVLCVout().detachViews();
                        }

                        Intent intent = new Intent(PlayerVod.this, PlayerVod.class);
                        // The new instance is started with the new-task and clear-top flags; its
                        // onCreate builds its own stream address.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("IdVod", fotoTag.id_xtream);
                        intent.putExtra("TipoAssistir", TipoAssistir);
                        startActivity(intent);
                    }
                }.start();

                // A click switches to the next item at once, with the same steps as the countdown
                // end.
                CardContinuarSerie.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        //Terminar navegação temp
                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }

                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }

                            /* Stop playback and detach the vout from the media player to prevent
                             * the mediaPlayer from trying to update the UI when it is destroyed */
                            mMediaPlayer.stop();
                            mMediaPlayer.getVLCVout().detachViews();
                        }

                        Intent intent = new Intent(PlayerVod.this, PlayerVod.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("IdVod", fotoTag.id_xtream);
                        intent.putExtra("TipoAssistir", TipoAssistir);
                        startActivity(intent);
                    }
                });

                CardContinuarSerie.setOnKeyListener(new View.OnKeyListener() {

                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Only key down of centre or enter switches; other keys pass through.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

                            //Terminar navegação temp
                            if (SerieCountDownTimer != null) {
                                SerieCountDownTimer.cancel();
                                SerieCountDownTimer = null;
                            }

                            if (mMediaPlayer != null) {
                                if (mOnLayoutChangeListener != null) {
                                    mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                    mOnLayoutChangeListener = null;
                                }

                                /* Stop playback and detach the vout from the media player to prevent
                                 * the mediaPlayer from trying to update the UI when it is destroyed */
                                mMediaPlayer.stop();
                                mMediaPlayer.getVLCVout().detachViews();
                            }

                            Intent intent = new Intent(PlayerVod.this, PlayerVod.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("IdVod", fotoTag.id_xtream);
                            intent.putExtra("TipoAssistir", TipoAssistir);
                            startActivity(intent);
                        }
                        // Returning false lets the system handle the key too.
                        return false;
                    }
                });

                //Preencher dados
                String tabelaProximo = TipoAssistir.equals("S") ? "series" : TipoAssistir.equals("W") ? "`show`" : "kids";
                // The next item's duration is read with a bound parameter from the table of the
                // current type.
                Cursor tempoProximo = conexao.rawQuery("SELECT tempo FROM " + tabelaProximo + " WHERE id_xtream = ?", new String[]{String.valueOf(fotoTag.id_xtream)});
                // The card text is the next name, a new line, then the duration label and the next
                // item's duration, or the current one when no row is found.
                final String NomeTop = (fotoTag.Nome + "\n ") + getString(R.string.Duracao) + ": " + (tempoProximo.moveToFirst() ? tempoProximo.getString(0) : tempo);
                tempoProximo.close();
                InfoSerie.setText(NomeTop);

                //Verificar modo TV/Telefone
                int ModoTV = VerModoTV();
                // In mode 1 the card gets a focus highlight for remote navigation.
                if (ModoTV == 1) {
                    CardContinuarSerie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            if (hasFocus) {
                                // Focus lays a white overlay filter on the image and shows the
                                // border view; losing focus clears both.
                                ImagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                ImagemCanal.invalidate();

                                ViewBorda.setVisibility(View.VISIBLE);
                            } else {
                                ImagemCanal.getDrawable().clearColorFilter();
                                ImagemCanal.invalidate();
                                ViewBorda.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // The card container becomes visible only once a next item and its countdown
                // exist.
                linearLayoutContinuarSerie.setVisibility(View.VISIBLE);
            }
        }
        // The current-item cursor is closed on both the found and not-found paths.
        cursor.close();
    }

    /**
     * Opens the writable local database into conexao; on SQLException a dialog shows the error and
     * conexao stays null.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    //Limpar Conexão Online
    private class LimparConexao extends AsyncTask<Object, Void, Integer> {

        /**
         * Same form encoding as in SalvarAssistido: URL-encoded UTF-8 key=value pairs joined by &.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        /**
         * Posts UsuarioOnline to APP_DerrubarConexao.php, retrying up to 10 times; returns 1 on an
         * HTTP 200 and null after the last failed attempt. The first param must be the user name.
         */
        @Override
        public Integer doInBackground(Object... params) {

            int a = 0;
            String UsuarioON = (String) params[0];

            HttpURLConnection conn = null;

            while (a < 10) {
                a++;

                try {

                    // Each attempt asks RetornarDominio for the server path; after one successful
                    // probe it returns the flagged candidate.
                    java.net.URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio() + "/APP_DerrubarConexao.php");

                    JSONObject params2 = new JSONObject();
                    params2.put("UsuarioOnline", UsuarioON);

                    Log.e("params", params2.toString());

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params2));
                    writer.flush();
                    writer.close();
                    os.close();
                    int response_code = conn.getResponseCode();

                    // Any status other than 200, and any exception, leads to another attempt until
                    // the 10 are used.
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
            return null;
        }

    }

}
