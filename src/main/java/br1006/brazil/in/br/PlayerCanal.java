/*
 * Plays one live channel with LibVLC in a full-screen activity and overlays a picker that can
 * switch to another channel from the local catalog. onCreate reads the stored login and the
 * channel id from the intent, builds the stream URL, and records the channel as watched both
 * locally and on the server. It then sets up the player and the click handlers, onStart attaches
 * the surfaces and starts playback, and onStop stops it again. The picker lists one category's
 * channels from SQLite, and left/right keys or arrows cycle through categories while the static
 * StatusLista flag tracks whether the overlay is shown. Video geometry reported by LibVLC feeds
 * updateVideoSurfaces, and two AsyncTasks share the server domain chosen by RetornarDominio.
 */
package br1006.brazil.in.br;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br1006.brazil.in.br.database.DadosOpenHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

/**
 * Implements OnNewVideoLayoutListener so that LibVLC, once vout.attachViews(this) has run in
 * onStart, reports each new video geometry to onNewVideoLayout.
 */
public class PlayerCanal extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener
{

    /**
     * Watch type from the intent extra; it is stored with the local watched row and posted to the
     * server, and channels opened from the picker pass "C".
     */
    private String TipoAssistir;
    /**
     * Xtream id of the playing channel; it is the last path segment of the stream URL and is used
     * to find the channel's category and its row in the picker.
     */
    private String idCanal;
    /**
     * Login read from the single row of table dados in onCreate; both values form the stream URL
     * path, and MyUsuario is also posted by the background tasks.
     */
    private String MyUsuario, MySenha;
    /**
     * Writable database opened by criarConexao; every query in the activity and its adapter goes
     * through it, so it must be set before any of them runs.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayoutIDPorcentagemCarregando;
    private TextView textViewIDPorcentagemCarregando;
    private static final String TAG = "StarBR";
    private TextView nomeCategoria;
    private RecyclerView iDListaCanais;
    /**
     * Static, so the category shown in the picker carries into the next PlayerCanal instance
     * started from the picker; onCreate overwrites it with the new channel's category whenever
     * that channel is found.
     */
    private static String CategoriaCanal;
    /**
     * Static flag for whether the channel list overlay is visible; the back key, enter/center and
     * taps on the player layout all read and flip it, and its value also carries over to a new
     * instance.
     */
    private static boolean StatusLista = false;
    /**
     * Picker row to scroll to and highlight; 0 means not yet chosen, so RecycleClass looks up the
     * playing channel's row, and category switches reset it to 0.
     */
    private int scrollRecyclerView = 0;
    private RelativeLayout relativeLayoutMensagem;
    private TextView textViewIDMensagem;
    LinearLayout linearLayoutListaCanais;
    private ScrollView nestedScrollView;
    private FrameLayout linearLayout_Aspect;
    /**
     * Static aspect mode index, one of the SURFACE_ constants, advanced by the aspect button and
     * read by updateVideoSurfaces; being static, the chosen mode carries over to the next channel.
     */
    private static int CURRENT_SIZE = 0;
    private ImageView vlc_button_aspect;
    /**
     * Aspect modes used as CURRENT_SIZE values; the aspect button steps through them in numeric
     * order and wraps from 5 back to 0.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;

    /**
     * Handles remote keys: back closes the overlay or finishes, enter/center toggles the overlay,
     * and left/right step the picker to the neighbouring category with wrap-around. The
     * overlay-closing back press returns false at once; every other path ends by returning the
     * superclass result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        super.onKeyDown(keyCode, event);

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With the overlay open, back only hides the list and the aspect panel and clears the
            // flag, so the activity stays open.
            if(StatusLista == true)
            {
                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                StatusLista = false;
                return false;
            }
            else
            {
                // Otherwise back finishes the activity, and the normal lifecycle then runs onStop,
                // which stops playback.
                killActivity();
            }
        }
        else if((keyCode == KeyEvent.KEYCODE_ENTER  || keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
        {
            if(StatusLista == true)
            {
                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                StatusLista = false;
            }
            else
            {
                // The adapter is built while StatusLista is still false, so its rows do not act on
                // center or enter; a later left/right category switch rebuilds it with true.
                RecycleClass(CategoriaCanal,(boolean)StatusLista);
                StatusLista = true;
                linearLayoutListaCanais.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT )
        {
            // Reset so that RecycleClass searches the new category for the playing channel,
            // leaving row 0 if the channel is not in it.
            scrollRecyclerView = 0;
            List<ListaCategorias> listaCategorias = listaCategorias();
            for(int i = 0; i < listaCategorias.size();i++)
            {
                // Category ids equal list positions, so the id indexes the list directly. Example
                // with [A, B, C]: from A (id 0) left wraps to C, and from B it goes to A. If the
                // current name is not in the list, the category stays unchanged.
                if(CategoriaCanal.equals(listaCategorias.get(i).nome))
                {
                    int idCategoria = listaCategorias.get(i).id;
                    if(idCategoria == 0)
                    {
                        CategoriaCanal = listaCategorias.get(listaCategorias.size() - 1).nome;
                    }
                    else
                    {
                        idCategoria--;
                        CategoriaCanal = listaCategorias.get(idCategoria).nome;
                    }
                    break;
                }
            }
            nomeCategoria.setText(CategoriaCanal);
            RecycleClass(CategoriaCanal,(boolean) StatusLista);
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT )
        {
            scrollRecyclerView = 0;
            List<ListaCategorias> listaCategorias = listaCategorias();
            for(int i = 0; i < listaCategorias.size();i++)
            {
                if(CategoriaCanal.equals(listaCategorias.get(i).nome))
                {
                    int idCategoria = listaCategorias.get(i).id;
                    // Right wraps at the end: from C (id 2 = size − 1) the next category is A.
                    if(idCategoria == listaCategorias.size() - 1)
                    {
                        CategoriaCanal = listaCategorias.get(0).nome;
                    }
                    else
                    {
                        idCategoria++;
                        CategoriaCanal = listaCategorias.get(idCategoria).nome;
                    }
                    break;
                }
            }

            nomeCategoria.setText(CategoriaCanal);
            RecycleClass(CategoriaCanal,(boolean) StatusLista);
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Builds the distinct category names of table canal, leaving out the category 'Adultos' when
     * parental control reads "S". Each name gets a 0-based id in result order, and the key and
     * arrow handlers rely on id being equal to the list index. Returns an empty list when no row
     * matches.
     */
    private List<ListaCategorias> listaCategorias()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT DISTINCT categoria FROM canal");
        String C = "";
        // The parental filter is spliced into the SQL text as a fixed literal rather than a bound
        // parameter.
        if(VerificarControlePais().equals("S"))
        {
            C = " WHERE categoria != 'Adultos'";
        }
        stringBuilder.append(C);
        stringBuilder.append(" ORDER by nome ASC");

        Cursor resultado = conexao.rawQuery(stringBuilder.toString(), null);
        List<ListaCategorias> listaCategorias = new ArrayList<>();
        if (resultado.getCount() > 0)
        {
            // The counter starts at 0 and increments once per row, so id always equals the
            // element's index.
            int idCategoria = 0;
            while (resultado.moveToNext())
            {
                ListaCategorias lista = new ListaCategorias();
                lista.id = idCategoria;
                lista.nome = resultado.getString(resultado.getColumnIndexOrThrow("categoria"));
                listaCategorias.add(lista);
                idCategoria++;
            }
        }
        resultado.close();
        return listaCategorias;
    }

    /**
     * Loads one category's channels for the picker, ordered by name, with posicao set to each
     * row's 0-based index. The category is bound as a query parameter, and the same parental
     * filter applies, so an 'Adultos' category yields an empty list when control is "S".
     */
    private List<ListaTrocarCanais> listaTrocarCanais(String Categoria)
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT id_xtream, imagem, nome, epg");
        stringBuilder.append(" FROM canal WHERE categoria = ?");

        String C = "";
        if(VerificarControlePais().equals("S"))
        {
            C = " AND categoria != 'Adultos'";
        }

        stringBuilder.append(C);

        stringBuilder.append(" ORDER by nome ASC");

        Cursor resultado = conexao.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(Categoria)});
        List<ListaTrocarCanais> listaTrocarCanais = new ArrayList<>();
        if (resultado.getCount() > 0)
        {
            int idlistaTrocar = 0;
            while (resultado.moveToNext())
            {
                ListaTrocarCanais trocarCanais = new ListaTrocarCanais();
                trocarCanais.idXtream = resultado.getString(resultado.getColumnIndexOrThrow("id_xtream"));
                trocarCanais.imagem = resultado.getString(resultado.getColumnIndexOrThrow("imagem"));
                trocarCanais.nome = resultado.getString(resultado.getColumnIndexOrThrow("nome"));
                trocarCanais.epg = resultado.getString(resultado.getColumnIndexOrThrow("epg"));
                // posicao mirrors the adapter position; RecycleClass stores it into
                // scrollRecyclerView, and onBindViewHolder compares against it.
                trocarCanais.posicao = idlistaTrocar;
                listaTrocarCanais.add(trocarCanais);
                idlistaTrocar++;
            }
        }
        resultado.close();
        return listaTrocarCanais;
    }

    /**
     * Replaces the picker's adapter with a fresh one for the given category, then scrolls to the
     * row in scrollRecyclerView. The flag is handed to the adapter, which only reacts to
     * center/enter when the flag was true at build time.
     */
    private void RecycleClass(String categoria, boolean lista)
    {
        List<ListaTrocarCanais> listaCategorias = listaTrocarCanais(categoria);
        AdapterLista adapterLista = new AdapterLista(PlayerCanal.this, listaCategorias,(boolean) lista,nestedScrollView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PlayerCanal.this,LinearLayoutManager.VERTICAL, false);
        iDListaCanais.setLayoutManager(layoutManager);
        iDListaCanais.setItemAnimator(new DefaultItemAnimator());
        iDListaCanais.setAdapter(adapterLista);
        adapterLista.notifyDataSetChanged();
        // The playing channel is looked up only when no row is chosen yet. Example: if its
        // idXtream sits at index 7, the list scrolls to and highlights row 7; a channel at row 0,
        // or one absent from the category, leaves 0.
        if (scrollRecyclerView == 0)
        {
            for (int i = 0; i < listaCategorias.size(); i++)
            {
                if (listaCategorias.get(i).idXtream.equals(idCanal))
                {
                    scrollRecyclerView = listaCategorias.get(i).posicao;
                    break;
                }
            }
        }
        iDListaCanais.scrollToPosition(scrollRecyclerView);
    }

    /**
     * Static stream URL set in onCreate and read in onStart when playback starts.
     */
    private static String videoURL = "";

    /**
     * Needs the extras idCanal, TipoAssistir and scrollRecyclerView; a missing key gives a null
     * string or 0 for the position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer_canal);

        // Opens conexao first, because every following step queries it.
        criarConexao();

        Bundle bundle = getIntent().getExtras();
        idCanal = bundle.getString("idCanal");
        TipoAssistir = bundle.getString("TipoAssistir");
        scrollRecyclerView = bundle.getInt("scrollRecyclerView");

        Cursor resultado = conexao.rawQuery("SELECT senha, usuario FROM dados", null);

        // Without a stored login there is nothing to play, so the activity finishes; otherwise the
        // whole setup below runs.
        if (resultado.getCount() > 0) {
            resultado.moveToFirst();
            MyUsuario = resultado.getString(resultado.getColumnIndexOrThrow("usuario"));
            MySenha = resultado.getString(resultado.getColumnIndexOrThrow("senha"));
            resultado.close();

            // Example: domain D, user u, password p and channel 42 give D/live/u/p/42.ts.
            videoURL = getString(R.string.DominioLista) + "/live/" + MyUsuario+ "/" + MySenha + "/" + idCanal + ".ts";

            // Records the view locally (an update or insert in assistidos_vod) and then on the
            // server in the background; SalvarAssistido receives user, channel id and type in that
            // order, matching its params indices.
            MarcarComoAssistido(idCanal, MyUsuario, TipoAssistir);
            SalvarAssistido myTarefa = new SalvarAssistido();
            myTarefa.execute(MyUsuario, idCanal, TipoAssistir);

            mVideoSurfaceFrame = (FrameLayout)findViewById(R.id.video_surface_frame);
            progressBar = (ProgressBar)findViewById(R.id.progress_bar_exoplayer);
            relativeLayoutIDPorcentagemCarregando = (RelativeLayout) findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = (TextView) findViewById(R.id.TextViewIDPorcentagemCarregando);
            iDListaCanais = (RecyclerView) findViewById(R.id.IDListaCanais);

            ImageView LeftCanal = (ImageView) findViewById(R.id.ImageLeft);
            ImageView RightCanal = (ImageView) findViewById(R.id.ImageRight);

            relativeLayoutMensagem = (RelativeLayout) findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = (TextView) findViewById(R.id.TextViewIDMensagem);
            linearLayoutListaCanais = (LinearLayout) findViewById(R.id.LinearLayoutListaCanais);
            nestedScrollView = (ScrollView) findViewById(R.id.NestedScrollViewCanais);
            linearLayout_Aspect = (FrameLayout) findViewById(R.id.LinearLayout_Aspect);
            vlc_button_aspect = (ImageView) findViewById(R.id.vlc_button_aspect);

            // LibVLC is created with the caching value from the player table, and its user agent
            // is built from string resources.
            mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this,NetworkCache()));
            mLibVLC.setUserAgent(getString(R.string.TagStarBR), getString(R.string.TagStarBR) + " - " + getString(R.string.Versao));
            mMediaPlayer = new MediaPlayer(mLibVLC);
            // MyPlayerListener drives the loading spinner, the buffering percentage and the error
            // message.
            mMediaPlayer.setEventListener(mPlayerListener);

            mUiSurface = (SurfaceView)findViewById(R.id.ui_surface);
            mVideoSurfaceFrame = (FrameLayout)findViewById(R.id.video_surface_frame);
            mVideoSurface = (SurfaceView)findViewById(R.id.video_surface);
            // Subtitles are enabled, so the stub is inflated; onStart attaches its surface, and
            // updateVideoSurfaces resizes it together with the video surface.
            if(ENABLE_SUBTITLES)
            {
                ViewStub stub = (ViewStub)findViewById(R.id.subtitles_stub);
                mSubtitlesSurface = (SurfaceView)stub.inflate();
            }


            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SELECT categoria FROM canal");
            stringBuilder.append(" WHERE id_xtream = ?");


            Cursor resultadoCanal = conexao.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(idCanal)});

            // The playing channel's category seeds the picker. If the channel id is not in canal,
            // the activity finishes and nomeCategoria is never assigned.
            if(resultadoCanal.getCount() > 0)
            {
                resultadoCanal.moveToFirst();
                CategoriaCanal =  resultadoCanal.getString(resultadoCanal.getColumnIndexOrThrow("categoria"));
                nomeCategoria = (TextView) findViewById(R.id.NomeCategoria);
                nomeCategoria.setText(CategoriaCanal);
            }
            else
            {
                killActivity();
            }
            resultadoCanal.close();

            ConstraintLayout constraintLayoutMensagem = (ConstraintLayout) findViewById(R.id.ConstraintLayoutPlayer);
            // Taps on the player area toggle the picker the same way enter/center does.
            constraintLayoutMensagem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                  if(StatusLista == true)
                    {
                        linearLayoutListaCanais.setVisibility(View.GONE);
                        linearLayout_Aspect.setVisibility(View.GONE);
                        StatusLista = false;
                    }
                    else
                    {
                        RecycleClass(CategoriaCanal,(boolean)StatusLista);
                        StatusLista = true;
                        linearLayoutListaCanais.setVisibility(View.VISIBLE);
                        linearLayout_Aspect.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The arrow images repeat the left/right key logic for touch input.
            LeftCanal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    scrollRecyclerView = 0;
                    List<ListaCategorias> listaCategorias = listaCategorias();
                    for(int i = 0; i < listaCategorias.size();i++)
                    {
                        if(CategoriaCanal.equals(listaCategorias.get(i).nome))
                        {
                            int idCategoria = listaCategorias.get(i).id;
                            if(idCategoria == 0)
                            {
                                CategoriaCanal = listaCategorias.get(listaCategorias.size() - 1).nome;
                            }
                            else
                            {
                                idCategoria--;
                                CategoriaCanal = listaCategorias.get(idCategoria).nome;
                            }
                            break;
                        }
                    }
                    nomeCategoria.setText(CategoriaCanal);
                    RecycleClass(CategoriaCanal,(boolean) StatusLista);
                }
            });

            RightCanal.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    scrollRecyclerView = 0;
                    List<ListaCategorias> listaCategorias = listaCategorias();
                    for(int i = 0; i < listaCategorias.size();i++)
                    {
                        if(CategoriaCanal.equals(listaCategorias.get(i).nome))
                        {
                            int idCategoria = listaCategorias.get(i).id;
                            if(idCategoria == listaCategorias.size() - 1)
                            {
                                CategoriaCanal = listaCategorias.get(0).nome;
                            }
                            else
                            {
                                idCategoria++;
                                CategoriaCanal = listaCategorias.get(idCategoria).nome;
                            }
                            break;
                        }
                    }

                   nomeCategoria.setText(CategoriaCanal);
                    RecycleClass(CategoriaCanal,(boolean) StatusLista);
                }
            });

          // Each tap advances CURRENT_SIZE by one (0 → 1 → … → 5 → 0), resizes the video at once,
          // and shows the aspect panel while hiding the channel list.
          vlc_button_aspect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                   if(CURRENT_SIZE == 0)
                   {
                       CURRENT_SIZE = 1;
                       updateVideoSurfaces();
                       linearLayout_Aspect.setVisibility(View.VISIBLE);
                       linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                   else if(CURRENT_SIZE == 1)
                   {
                   CURRENT_SIZE = 2;
                   updateVideoSurfaces();
                   linearLayout_Aspect.setVisibility(View.VISIBLE);
                   linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                   else if(CURRENT_SIZE == 2)
                   {
                   CURRENT_SIZE = 3;
                   updateVideoSurfaces();
                   linearLayout_Aspect.setVisibility(View.VISIBLE);
                   linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                   else if(CURRENT_SIZE == 3)
                   {
                   CURRENT_SIZE = 4;
                   updateVideoSurfaces();
                   linearLayout_Aspect.setVisibility(View.VISIBLE);
                   linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                   else if(CURRENT_SIZE == 4)
                   {
                   CURRENT_SIZE = 5;
                   updateVideoSurfaces();
                   linearLayout_Aspect.setVisibility(View.VISIBLE);
                   linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                   else
                   {
                   // Reached from 5 or any value above 4, so the mode wraps back to
                   // SURFACE_BEST_FIT.
                   CURRENT_SIZE = 0;
                   updateVideoSurfaces();
                   linearLayout_Aspect.setVisibility(View.VISIBLE);
                   linearLayoutListaCanais.setVisibility(View.GONE);
                   }
                }
            });
        } else {
            killActivity();
        }
    }

    /**
     * Reads the parental control status from row id 1 of dados, which callers compare with "S";
     * that row is required, because the cursor is read right after moveToFirst.
     */
    private String VerificarControlePais()
    {
        Cursor resultado = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'", null);
        resultado.moveToFirst();
        String status = resultado.getString(resultado.getColumnIndexOrThrow("status_controle_pais"));
        resultado.close();
        return status;
    }

    /**
     * Upserts the watched record for a channel in assistidos_vod. An existing row keyed by
     * id_xtream only gets its date refreshed; otherwise a row with id, ptree, tipo and date is
     * inserted. The date is whole seconds since the epoch, which is the same whatever time zone
     * the Calendar uses.
     */
    private void MarcarComoAssistido(String id, String ptree, String Tipo)
    {
        TimeZone timeZone = TimeZone.getTimeZone("America/Sao_Paulo");
        Calendar calendar = Calendar.getInstance(timeZone);
        long date = calendar.getTimeInMillis()/1000;
       StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT id FROM assistidos_vod WHERE id_xtream = ?");

        Cursor resultado = conexao.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(id)});
        boolean existe = resultado.getCount() > 0;
        resultado.close();
        if (existe)
        {
            ContentValues dados = new ContentValues();
            dados.put("date", date);
            String condicao = "id_xtream = ?";
            String[] parametros = {String.valueOf(id)};
            conexao.update("assistidos_vod", dados, condicao, parametros);
        } else
        {
            ContentValues dados = new ContentValues();
            dados.put("id_xtream", id);
            dados.put("ptree", ptree);
            dados.put("tipo", Tipo);
            dados.put("date", date);
            // insertOrThrow raises SQLException when the insert fails.
            conexao.insertOrThrow("assistidos_vod", null, dados);
        }
    }

    /**
     * Reads the hw_stream setting from player row 1 and hands it to VLCOptions.setMediaOptions;
     * returns -1 when the row is missing.
     */
    protected int DecodificarHW()
    {
        int codigo = -1;
        Cursor resultado = conexao.rawQuery("SELECT hw_stream FROM player WHERE id = '1'", null);
        if(resultado.getCount() > 0)
        {
            resultado.moveToFirst();
            codigo = resultado.getInt(resultado.getColumnIndexOrThrow("hw_stream"));
        }
        resultado.close();
        return codigo;
    }

    /**
     * Maps the stored network_caching choice to the caching value given to
     * VLCOptions.getLibOptions. Examples: 1 → 1000, 7 → 15000, 13 → 60000, while 0, 4 and any
     * value outside 0–13 give 6000. Without a player row the result stays 0.
     */
    protected int NetworkCache()
    {
        int codigo = 0;
        Cursor resultado = conexao.rawQuery("SELECT network_caching FROM player WHERE id = '1'", null);
        if(resultado.getCount() > 0)
        {
            resultado.moveToFirst();
            int valor =  resultado.getInt(resultado.getColumnIndexOrThrow("network_caching"));
            if(valor == 0)
            {
                codigo = 6000;
            }
            else if(valor == 1)
            {
                codigo = 1000;
            }
            else if(valor == 2)
            {
                codigo = 2000;
            }
            else if(valor == 3)
            {
                codigo = 4000;
            }
            else if(valor == 4)
            {
                codigo = 6000;
            }
            else if(valor == 5)
            {
                codigo = 8000;
            }
            else if(valor == 6)
            {
                codigo = 10000;
            }
            else if(valor == 7)
            {
                codigo = 15000;
            }
            else if(valor == 8)
            {
                codigo = 20000;
            }
            else if(valor == 9)
            {
                codigo = 25000;
            }
            else if(valor == 10)
            {
                codigo = 30000;
            }
            else if(valor == 11)
            {
                codigo = 40000;
            }
            else if(valor == 12)
            {
                codigo = 50000;
            }
            else if(valor == 13)
            {
                codigo = 60000;
            }
            else
            {
                codigo = 6000;
            }

        }
        resultado.close();
        return codigo;
    }

    /**
     * Attaches the video and subtitle surfaces to the LibVLC output, starts the stream from
     * videoURL, hides the system bars and registers a layout listener on the video frame. onStop
     * undoes these steps, so the pair repeats on every return to the foreground.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        // mVideoSurface is looked up in onCreate, so the TextureView branch applies only when that
        // view is absent from the layout.
        if (mVideoSurface != null)
        {
            vout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null)
            {
                vout.setSubtitlesView(mSubtitlesSurface);
            }
        }
        else
        {
            vout.setVideoView(mVideoTexture);
        }

        // Attaching with this activity as listener is what makes LibVLC call onNewVideoLayout.
        vout.attachViews(this);

        Media m = new Media(mLibVLC, Uri.parse(videoURL));
        mMediaPlayer.setMedia(m);
        VLCOptions.setMediaOptions(m, this, 1,DecodificarHW());
        // The local Media reference is released after the media is handed to the player and given
        // its options; play() then starts the stream.
        m.release();
        mMediaPlayer.play();
        hide();
        // The listener is created once per start, because onStop clears it.
        if (mOnLayoutChangeListener == null)
        {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener()
            {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        updateVideoSurfaces();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    // Only a real change of bounds triggers a resize. Removing the pending
                    // runnable before posting collapses several changes into one
                    // updateVideoSurfaces run on the handler's thread.
                    if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                    {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * Removes the layout listener, stops playback and detaches the surfaces; LibVLC and the player
     * stay alive until onDestroy.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if(mOnLayoutChangeListener != null)
        {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
    }

    /**
     * Sizes the video surface and its frame for the current window and aspect mode. dw/dh start as
     * the window size and ar is the video's display aspect; the chosen mode then shrinks or grows
     * one side. The surface is scaled so the visible region fills the frame, and the frame crops
     * anything extra.
     */
    private void updateVideoSurfaces()
    {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();


        // There is no geometry yet (before onNewVideoLayout, or a zero dimension), so there is
        // nothing to fit.
        if(mVideoWidth * mVideoHeight == 0)
        {
            return;
        }


        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Window dimensions that disagree with the orientation are swapped, so the fit uses the
        // final orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait)
        {
            dw = sh;
            dh = sw;
        }


        if (dw * dh == 0)
        {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        double ar, vw;
        // Square pixels keep the visible width; otherwise the width is scaled by the sample
        // aspect. Example: 720×576 visible with SAR 16:15 gives vw = 768 and ar = 768/576 ≈ 1.333.
        if (mVideoSarDen == mVideoSarNum)
        {

            vw = mVideoVisibleWidth;
            ar = vw / mVideoVisibleHeight;
        }
        else
        {

            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        double dar = dw / dh;

        // Example on a 1920×1080 window (dar ≈ 1.778) with ar = 1.333: best fit keeps dh = 1080
        // and sets dw = 1440, leaving bars; fit screen keeps dw = 1920 and sets dh = 1440, which
        // the frame crops; fill leaves 1920×1080, stretched.
        switch (CURRENT_SIZE)
        {
            case SURFACE_BEST_FIT:
            if (dar < ar)
                dh = dw / ar;
            else
                dw = dh * ar;
            break;
            case SURFACE_FIT_SCREEN:
            if (dar >= ar)
                dh = dw / ar;
            else
                dw = dh * ar;
            break;
            case SURFACE_FILL:
            break;
            // Forced ratios replace ar and then fit like best fit; on that window 4:3 gives
            // 1440×1080 and 16:9 gives 1920×1080.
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
            // Original uses the video's visible size with its sample aspect applied, independent
            // of the window.
            case SURFACE_ORIGINAL:
            dh = mVideoVisibleHeight;
            dw = vw;
            break;
        }


        // The surface covers the whole decoded picture. Example: 1920×1088 decoded with 1080 rows
        // visible and dh = 1080 gives a surface height of ceil(1080·1088/1080) = 1088, and the
        // frame's floored height of 1080 hides the extra rows.
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mVideoSurface.setLayoutParams(lp);
        if (mSubtitlesSurface != null)
        {
            mSubtitlesSurface.setLayoutParams(lp);
        }

        // Set frame size (crop if necessary)
        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width  = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoSurface.invalidate();
        if(mSubtitlesSurface != null)
        {
            mSubtitlesSurface.invalidate();
        }
    }

    /**
     * Sets full-screen flags on the UI surface so the status and navigation bars are hidden and
     * the layout stays stable; onStart calls it right after play().
     */
    @TargetApi(19)
    private void hide()
    {
        mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | 0x00001000);
    }

    /**
     * Stores the geometry LibVLC reports (full size, visible size and sample aspect ratio) and
     * immediately recomputes the surface sizes with it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen)
    {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }
    /**
     * Releases the player before the LibVLC instance it was built on, then closes the database
     * helper.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
        }
        if (mLibVLC != null)
        {
            mLibVLC.release();
        }
        if (dadosOpenHelper != null)
        {
            dadosOpenHelper.close();
        }
    }
    /**
     * Constant true, so onCreate always inflates the subtitles stub.
     */
    private static final boolean ENABLE_SUBTITLES = true;

    private SurfaceView mUiSurface;

    /**
     * Frame holding the video surface; its layout params act as the crop window in
     * updateVideoSurfaces, and it hosts the layout listener.
     */
    private FrameLayout mVideoSurfaceFrame;

    private SurfaceView mVideoSurface;

    private SurfaceView mSubtitlesSurface;

    /**
     * Fallback video view used by onStart when mVideoSurface is null.
     */
    private TextureView mVideoTexture;

    /**
     * Created with the activity, so it posts to the thread that built the activity; it queues the
     * debounced resize runnable.
     */
    private final Handler mHandler = new Handler();
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * Geometry from onNewVideoLayout; while the width or height is 0, updateVideoSurfaces returns
     * without changes.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Each flag is set to 1 when the matching server domain answers, and RetornarDominio then
     * returns the first flagged one without probing again. The flags are per instance, so each
     * PlayerCanal probes anew.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

    /**
     * Picks the server domain for the background requests. A domain already flagged is returned at
     * once. Otherwise the three candidates are tried in order by POSTing to versao.php, and the
     * first with HTTP 200 and a non-empty versao field is flagged and returned. If none succeeds,
     * the first candidate is flagged and returned anyway. It does blocking network I/O and is
     * called only from the two AsyncTasks.
     */
    private String RetornarDominio()
    {
        String Dominio = null;

        if(URL_0 == 1)
        {
            Dominio = getString(R.string.UrlPrincipal_0);
            return Dominio;
        }
        if(URL_1 == 1)
        {
            Dominio = getString(R.string.UrlPrincipal_1);
            return Dominio;
        }
        if(URL_2 == 1)
        {
            Dominio = getString(R.string.UrlPrincipal_2);
            return Dominio;
        }

        boolean status_url_0 = false;
        boolean status_url_1 = false;
        boolean status_url_2 = false;
        // The status flags make pass i pick candidate i (0, 1, 2).
        for(int i = 0; i < 3;i++)
        {

            if(status_url_0 == false)
            {
                status_url_0 = true;
                Dominio = getString(R.string.UrlPrincipal_0);
            }
            else if(status_url_1 == false)
            {
                status_url_1 = true;
                Dominio = getString(R.string.UrlPrincipal_1);
            }
            else if(status_url_2 == false)
            {
                status_url_2 = true;
                Dominio = getString(R.string.UrlPrincipal_2);
            }
            else
            {
                Dominio = getString(R.string.UrlPrincipal_0);
            }

            HttpURLConnection conn = null;
            BufferedReader d = null;
            try
            {
                // The probe URL is DominioServidor, followed by the candidate domain and
                // /versao.php.
                String DominioPrincipal = getString(R.string.DominioServidor)+Dominio;
                String Url = DominioPrincipal+"/versao.php";

                URL url = new URL(Url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Only the first line of the body is read before it is parsed as JSON.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // Lê os dados em caso de sucesso
                    d = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String linha = "";
                    if ((linha = d.readLine()) != null)
                        sb.append(linha);
                    d.close();
                    JSONObject jsonContext = new JSONObject(sb.append("}").toString());
                    String RETORNOSERVER = jsonContext.get("versao").toString();

                    // The pass index decides which flag is set, so the cached flag matches the
                    // domain that answered.
                    if(!RETORNOSERVER.isEmpty())
                    {
                        if(i == 0)
                        {
                            URL_0 = 1;
                            Dominio = getString(R.string.UrlPrincipal_0);
                        }
                        else if(i == 1)
                        {
                            URL_1 = 1;
                            Dominio = getString(R.string.UrlPrincipal_1);
                        }
                        else if(i == 2)
                        {
                            URL_2 = 1;
                            Dominio = getString(R.string.UrlPrincipal_2);
                        }
                        else
                        {
                            URL_0 = 1;
                            Dominio = getString(R.string.UrlPrincipal_0);
                        }
                        return Dominio;

                    }
                }
            } catch (Exception e) {
                // Em caso de erro, exibe o erro pra gente ficar sabendo...
                e.printStackTrace();
            }
            finally
            {
                // Runs on every pass, including the one that returns: it disconnects, closes the
                // reader, and logs any error from closing.
                if (conn != null)
                {
                    conn.disconnect();
                }
                try
                {
                    d.close();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                d = null;
            }
        }
        // No candidate answered, so the first domain is flagged and later calls skip probing.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }


    /**
     * True only when there is an active network that is both available and connected; false also
     * when no active network exists.
     */
    public boolean verificaConexao()
    {
        boolean conectado = false;
        ConnectivityManager conectivtyManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected())
        {
            conectado = true;
        }
        else
        {
            conectado = false;
        }

        return conectado;
    }

    /**
     * Finishes the activity, after which the lifecycle's onStop and onDestroy stop playback and
     * release resources.
     */
    private void killActivity() {
        finish();
    }
    /**
     * Background POST of the user name to APP_DerrubarConexao.php, started by the player listener
     * after a playback error.
     */
    private class LimparConexao extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... params) {
            int sucesso = 0;
            String UsuarioOnline = (String) params[0];
            // Up to 10 attempts; the first HTTP 200 returns 1, and if all attempts fail the result
            // is null. Each attempt resolves the domain again, which after the first success is
            // the flagged one.
            for (int tentativas = 0; tentativas < 10 && sucesso == 0; tentativas++) {
                HttpURLConnection conn = null;
                try {
                    String DominioPrincipal = getString(R.string.DominioServidor)+RetornarDominio();
                    String Url = DominioPrincipal+"/APP_DerrubarConexao.php";

                    // Define a URL desejada
                    URL url = new URL(Url);
                    // The single field UsuarioOnline is sent form-encoded.
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("UsuarioOnline", UsuarioOnline);
                    Log.e("params",postDataParams.toString());
                    // Abre a conexão
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        sucesso++;
                        return 1;
                    }
                } catch (Exception e) {
                    // Em caso de erro, exibe o erro pra gente ficar sabendo...
                    e.printStackTrace();
                }
                finally
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        /**
         * Turns the JSON fields into an application/x-www-form-urlencoded body, in the order
         * params.keys() yields them, with key and value encoded as UTF-8. Example: {UsuarioOnline:
         * "a b"} gives UsuarioOnline=a+b; an empty object gives an empty string.
         */
        public String getPostDataString(JSONObject params) throws Exception
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while(itr.hasNext())
            {
                String key= itr.next();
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

    }
    /**
     * Maps player events to the loading indicator, the buffering percentage and the error message.
     */
    private class MyPlayerListener implements MediaPlayer.EventListener
    {

        @Override
        public void onEvent(MediaPlayer.Event event)
        {
            // An error hides the loaders, shows the message from resources, and asks the server in
            // the background to drop this user's connection.
            if(MediaPlayer.Event.EncounteredError == event.type)
            {

                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                relativeLayoutMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
                LimparConexao limparC = new LimparConexao();
                limparC.execute(MyUsuario);
            }
            else if(MediaPlayer.Event.Playing == event.type)
            {
                progressBar.setVisibility(View.GONE);
            }

            else if(MediaPlayer.Event.Opening == event.type)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            else if(MediaPlayer.Event.Buffering == event.type)
            {
               // Buffering arrives as a float percentage. Example: 37.6 rounds to 38 and shows
               // "38%", while a value that rounds to exactly 100 hides the loader.
               int Carregando = Math.round(event.getBuffering());
               if(Carregando == 100)
               {
                   progressBar.setVisibility(View.GONE);
                   relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
               }
               else
               {
                   progressBar.setVisibility(View.VISIBLE);
                   relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
                   textViewIDPorcentagemCarregando.setText(String.valueOf(Carregando)+"%");
               }

            }
        }
    }
    /**
     * One picker row: channel id, logo URL, EPG key, name, and its 0-based position in the
     * category list.
     */
    private class ListaTrocarCanais
    {
        public int posicao;
        public String idXtream,imagem,epg,nome;
    }
    /**
     * Category name with its 0-based position, as built by listaCategorias.
     */
    private class ListaCategorias
    {
        public int id;
        public String nome;
    }

    /**
     * Background POST of user, channel and watch type to APP_AtualizarAssistido.php; params must
     * be passed in that order.
     */
    private class SalvarAssistido extends AsyncTask<Object, Void, Integer>
    {
        @Override
        public Integer doInBackground(Object... params)
         {
            int sucesso = 0;
            String Usuario = (String) params[0];
            String vod = (String) params[1];
            String tipo = (String) params[2];

            // A single attempt: HTTP 200 returns 1, while an exception or any other status ends
            // the loop with null.
            for (int tentativas = 0; tentativas < 1 && sucesso == 0; tentativas++)
            {
                HttpURLConnection conn = null;
                try
                {
                    String DominioCompleto = getString(R.string.DominioServidor)+RetornarDominio();
                    String Url = DominioCompleto+"/APP_AtualizarAssistido.php";

                    // Define a URL desejada
                    URL url = new URL(Url);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("UsuarioOnline", Usuario);
                    postDataParams.put("vod", vod);
                    postDataParams.put("tipo", tipo);
                    Log.e("params",postDataParams.toString());
                    // Abre a conexão
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {

                        return 1;
                    }
                } catch (Exception e) {
                    // Em caso de erro, exibe o erro pra gente ficar sabendo...
                    e.printStackTrace();
                }
                finally
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
                sucesso++;
            }
            return null;
        }

        /**
         * Same form encoding as LimparConexao's helper; with three fields the body reads like
         * UsuarioOnline=u&vod=42&tipo=C, ordered as params.keys() yields them.
         */
        public String getPostDataString(JSONObject params) throws Exception
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while(itr.hasNext())
            {
                String key= itr.next();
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
    }
    /**
     * Adapter for the picker rows, which reads scrollRecyclerView, conexao and the player fields
     * of the enclosing activity. StatusL, fixed at construction, decides whether center/enter on a
     * row switches channel.
     */
    class AdapterLista extends RecyclerView.Adapter<AdapterLista.MyViewHolder>
    {

        private Context context;
        private List<ListaTrocarCanais> movieList;
        private boolean StatusL = false;
        private ScrollView nestedScrollView;
        /**
         * Currently airing programme of a channel: its title, start and end, and the time the
         * query ran, all in the same units.
         */
        public class ListaEPGAgora
        {
            public String titulo;
            public long DataFinal,DataInicial,DataAtual;
        }
        public AdapterLista(Context context, List<ListaTrocarCanais> movieList,boolean Status,ScrollView scrollView)
        {
            this.context = context;
            this.movieList = movieList;
            this.StatusL = Status;
            this.nestedScrollView = scrollView;
        }



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_lista_canais, parent, false);

            return new MyViewHolder(itemView);
        }
        /**
         * Finds the programme of one EPG channel whose start and end enclose the current epoch
         * second. It returns at most one entry, taken from the first row, and an empty list means
         * nothing in epg_data is airing.
         */
        public List<ListaEPGAgora> SelecionarEPGAgora(String EPG)
        {
            List<ListaEPGAgora> listaEPGAgoras = new ArrayList<>();

            TimeZone timeZone = TimeZone.getTimeZone("America/Sao_Paulo");
            Calendar calendar = Calendar.getInstance(timeZone);

            long date = calendar.getTimeInMillis()/1000;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SELECT titulo, DataFinal, DataInicial");
            stringBuilder.append(" FROM epg_data");
            stringBuilder.append(" WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?");

            Cursor resultado = conexao.rawQuery(stringBuilder.toString(),
                    new String[]{EPG, String.valueOf(date), String.valueOf(date)});
            if (resultado.getCount() > 0)
            {

                resultado.moveToFirst();
                String nomeEPGAgora = resultado.getString(resultado.getColumnIndexOrThrow("titulo"));
                long DataFinal = resultado.getLong(resultado.getColumnIndexOrThrow("DataFinal"));
                long DataInicial = resultado.getLong(resultado.getColumnIndexOrThrow("DataInicial"));
                ListaEPGAgora listaDados = new ListaEPGAgora();
                listaDados.DataFinal = DataFinal;
                listaDados.DataAtual = date;
                listaDados.DataInicial = DataInicial;
                listaDados.titulo = nomeEPGAgora;
                listaEPGAgoras.add(listaDados);
            }
            resultado.close();
            return listaEPGAgoras;
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position)
        {
            final ListaTrocarCanais movie = movieList.get(position);

            // The row saved in scrollRecyclerView takes focus and shows its border, so the picker
            // opens on the playing channel.
            if(scrollRecyclerView == position)
            {
                holder.cardListaCanais.setFocusable(true);
                holder.cardListaCanais.setFocusableInTouchMode(true);
                holder.cardListaCanais.requestFocus();
                holder.ViewBorda.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ViewBorda.setVisibility(View.GONE);
            }
            // Clicking a row stops and detaches the current player, then launches PlayerCanal for
            // that channel with CLEAR_TOP. It passes the row position so the new picker highlights
            // the same row.
            holder.cardListaCanais.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mMediaPlayer != null)
                    {
                        if (mOnLayoutChangeListener != null)
                        {
                            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                            mOnLayoutChangeListener = null;
                        }
                        mMediaPlayer.stop();
                        mMediaPlayer.getVLCVout().detachViews();
                    }

                    Intent PlayerCanal = new Intent(PlayerCanal.this,br1006.brazil.in.br.PlayerCanal.class);
                    PlayerCanal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PlayerCanal.putExtra("idCanal", movie.idXtream);
                    PlayerCanal.putExtra("TipoAssistir", "C");
                    PlayerCanal.putExtra("scrollRecyclerView", position);
                    startActivity(PlayerCanal);
                }
            });
            holder.cardListaCanais.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Center/enter switch channel only when the adapter was built with StatusL
                    // true. Up/down halt any scroll of the outer ScrollView, and returning false
                    // lets the default handling move focus.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StatusL == true || keyCode == KeyEvent.KEYCODE_ENTER && StatusL == true))
                    {

                        if (mMediaPlayer != null)
                        {
                            if (mOnLayoutChangeListener != null)
                            {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }
                            mMediaPlayer.stop();
                            mMediaPlayer.getVLCVout().detachViews();
                        }

                        Intent PlayerCanal = new Intent(PlayerCanal.this, br1006.brazil.in.br.PlayerCanal.class);
                        PlayerCanal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PlayerCanal.putExtra("idCanal", movie.idXtream);
                        PlayerCanal.putExtra("TipoAssistir", "C");
                        PlayerCanal.putExtra("scrollRecyclerView", position);
                        startActivity(PlayerCanal);

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    {
                        nestedScrollView.fling(0);
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }

                    return false;
                }
            });
            // The logo loads through Glide with a colour placeholder and error image, high
            // priority and full disk caching.
            Glide.with(context).load(movie.imagem).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imagemCanal);
            // Gaining focus brightens the logo with a white overlay and shows the border; losing
            // focus clears both.
            holder.cardListaCanais.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    if (b)
                    {

                        holder.imagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        holder.imagemCanal.invalidate();
                        holder.ViewBorda.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.imagemCanal.getDrawable().clearColorFilter();
                        holder.imagemCanal.invalidate();
                        holder.ViewBorda.setVisibility(View.GONE);
                    }
                }
            });
            holder.nomeCanal.setText(movie.nome);
            holder.epgProgresso.setVisibility(View.GONE);
            String EPGNome = "";
            // The progress bar stays hidden unless the channel has an EPG key and a programme is
            // airing. Example: start 1000, end 4600 and now 2800 give max 3600 and progress 3600 −
            // 1800 = 1800, half way.
            if(!movie.epg.isEmpty())
            {
                List<ListaEPGAgora> listaEPGAgoras = SelecionarEPGAgora(movie.epg);

                if(listaEPGAgoras.size() > 0)
                {
                    holder.epgProgresso.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                    EPGNome = listaEPGAgoras.get(0).titulo;
                    long TempoFinal = listaEPGAgoras.get(0).DataFinal;
                    long TempoAtual = listaEPGAgoras.get(0).DataAtual;
                    long TempoInicial = listaEPGAgoras.get(0).DataInicial;
                    int TempoTotal = (int) (TempoFinal - TempoInicial);
                    holder.epgProgresso.setMax(TempoTotal);
                    holder.epgProgresso.setProgress(TempoTotal - (int) (TempoFinal - TempoAtual));
                    holder.epgProgresso.setVisibility(View.VISIBLE);
                }
            }
            holder.nomeEPG.setText(EPGNome);
        }




        @Override
        public int getItemCount() {
            return movieList.size();
        }

        /**
         * Holds the row views, looked up once from card_lista_canais.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView nomeCanal,nomeEPG;
            public ProgressBar epgProgresso;
            public CardView cardListaCanais;
            public View ViewBorda;
            public ImageView imagemCanal;
            public MyViewHolder(View view)
            {
                super(view);
                imagemCanal = (ImageView) view.findViewById(R.id.ImagemCanal);
                cardListaCanais = (CardView) view.findViewById(R.id.CardListaCanais);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
                nomeCanal = (TextView) view.findViewById(R.id.NomeCanal);
                nomeEPG = (TextView) view.findViewById(R.id.NomeEPG);
                epgProgresso = (ProgressBar) view.findViewById(R.id.EpgProgresso);
            }
        }
    }

    /**
     * Opens the database through DadosOpenHelper; if that throws SQLException, a dialog shows the
     * message and conexao stays unset.
     */
    private void criarConexao()
    {
        try
        {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
