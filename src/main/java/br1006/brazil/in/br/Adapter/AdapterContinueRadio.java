/*
 * Feeds a RecyclerView with the radio entries of a "continue" list, plus an optional loading
 * footer row that is the last list element whenever isLoadingAdded is set. Each bound row gets
 * click and long-press listeners, and key and focus listeners when VerModoTV is 1. These either
 * open PlayerStream, hand the entry to an external player or mirroring helper, or delete it.
 * Deleting removes the row from the local assistidos_vod table and from the in-memory list, then
 * DeletarAssistido posts the user and entry id to the server on a background thread. The server
 * address comes from RetornarDominio, which probes up to three domains and caches the first
 * working one in the URL_0..URL_2 flags for the life of the adapter.
 */
package br1006.brazil.in.br.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.Listas.ListaContinueRadio;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerStream;
import br1006.brazil.in.br.R;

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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdapterContinueRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list shared by binding, the add/remove helpers and the delete actions; every
     * position handed out by the adapter is an index into it.
     */
    private List<ListaContinueRadio> movies;
    private Context context;
    private FragmentActivity fragmentActivity;
    private SQLiteDatabase conexao;
    /**
     * Only the value 1 turns on the TV handling in onBindViewHolder (remote key listener and focus
     * highlight); any other value leaves rows with touch listeners only.
     */
    private int VerModoTV;
    private NestedScrollView nestedScrollView;
    /**
     * View types returned by getItemViewType; LOADING marks the footer row and ITEM every other
     * row.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    /**
     * True while a blank footer placeholder sits at the end of movies; getItemViewType reads it
     * together with the last index, so it must be set before the placeholder is added and cleared
     * when the placeholder is removed.
     */
    private boolean isLoadingAdded = false;
    /**
     * Per-adapter cache of which domain answered. RetornarDominio checks 0, then 1, then 2, and
     * returns the first flagged one without touching the network. All three start at 0, so the
     * first call in each adapter instance probes.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;


    /**
     * Starts with an empty list. conexao serves both the deletes run on the main thread and the
     * user lookup in DeletarAssistido, so it must stay open for as long as rows can be deleted.
     */
    public AdapterContinueRadio(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaContinueRadio> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without any change notification, so a caller that swaps the list
     * must notify the adapter itself.
     */
    public void setMovies(List<ListaContinueRadio> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new AdapterContinueRadio.LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_stream, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    // Tries the server domains in turn and remembers the first one that answers with a version.
    private String RetornarDominio(){
        // A cached domain short-circuits the whole probe, so after the first successful or
        // fallback call this method does no network work.
        if(URL_0 == 1){
            return context.getString(R.string.UrlPrincipal_0);
        }

        if(URL_1 == 1){
            return context.getString(R.string.UrlPrincipal_1);
        }

        if(URL_2 == 1){
            return context.getString(R.string.UrlPrincipal_2);
        }

        // contaURL caps the loop at three attempts, and the DominioURL flags record which domains
        // this call has already tried, so the attempts go to domain 0, then 1, then 2.
        int contaURL = 0;
        boolean DominioURL_0 = false;
        boolean DominioURL_1 = false;
        boolean DominioURL_2 = false;
        String DominioRetornar = "";

        outerloop:
        while (contaURL < 3){
            contaURL++;
            BufferedReader bufferedReader = null;
            HttpURLConnection urlConnection = null;
            int responseCode;
            int DominioAtual;
            try {
                String UrlPrincipal = "";
                // Picks the first domain not yet tried in this call; DominioAtual remembers which
                // one so the success branch can set the matching cache flag.
                if(!DominioURL_0) {
                    DominioURL_0 = true;
                    DominioAtual = 0;
                    UrlPrincipal = context.getString(R.string.UrlPrincipal_0);
                }else{
                    if(!DominioURL_1) {
                        DominioURL_1 = true;
                        DominioAtual = 1;
                        UrlPrincipal = context.getString(R.string.UrlPrincipal_1);
                    }else{
                        if(!DominioURL_2) {
                            DominioURL_2 = true;
                            DominioAtual = 2;
                            UrlPrincipal = context.getString(R.string.UrlPrincipal_2);
                        }else{
                            UrlPrincipal = context.getString(R.string.UrlPrincipal_0);
                            DominioURL_0 = true;
                            DominioAtual = 0;
                        }
                    }
                }
                // The probe endpoint is DominioServidor followed by the domain and /versao.php,
                // sent as a POST with no body. Connect timeout is 15 seconds and read timeout 150
                // seconds, so one unresponsive domain can hold this background thread for that
                // long before the next is tried.
                URL url = new URL(context.getString(R.string.DominioServidor) + UrlPrincipal + "/versao.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // getResponseCode performs the request; any status other than 200 moves on to the
                // next domain through the else branch.
                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer stringBuffer = new StringBuffer("");
                    // Only the first line of the body is read, and a closing brace is appended
                    // before parsing, so that first line must form a JSON object once the brace is
                    // added.
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        stringBuffer.append(line);
                    }
                    bufferedReader.close();
                    stringBuffer.append("}");
                    JSONObject json = new JSONObject(stringBuffer.toString());

                    // json.get throws when "versao" is absent, which the catch treats like any
                    // other failure and moves to the next domain; an empty version string also
                    // counts as a failure.
                    String VersaoAtual = json.get("versao").toString();
                    if(VersaoAtual.isEmpty()){
                        continue outerloop;
                    }else{
                        // Records the answering domain in its cache flag so that every later call
                        // in this adapter returns it at once.
                        if(DominioAtual == 0){
                            URL_0 = 1;
                            DominioRetornar = context.getString(R.string.UrlPrincipal_0);
                        }else{
                            if(DominioAtual == 1){
                                URL_1 = 1;
                                DominioRetornar = context.getString(R.string.UrlPrincipal_1);
                            }else{
                                if(DominioAtual == 2){
                                    URL_2 = 1;
                                    DominioRetornar = context.getString(R.string.UrlPrincipal_2);
                                }else{
                                    URL_0 = 1;
                                    DominioRetornar = context.getString(R.string.UrlPrincipal_0);
                                }
                            }
                        }
                        return DominioRetornar;
                    }
                } else {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When all three probes fail, the method falls back to domain 0 and caches it, so later
        // calls stop probing even though no domain answered.
        URL_0 = 1;
        DominioRetornar = context.getString(R.string.UrlPrincipal_0);
        return DominioRetornar;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListaContinueRadio movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // VerificarPlayer runs once per bind, and every listener below captures its
                // result, so the player choice reflects the state at bind time rather than at
                // click time. If element 0 is "0", PlayerStream opens with the entry id and type
                // "R". Otherwise, if element 1 is "0", a non-cancelable dialog appears whose
                // button passes element 2 to InstalarApp. In any other case, element 2, the id and
                // "R" go to RealizarPLayerExterno.
                final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                final String returnPlayerPadrao[] = meuPlayerPadrao.VerificarPlayer(context);
                // Tapping the image plays the entry through the decision described above.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(returnPlayerPadrao[0].equals("0")){
                            Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                            intent.putExtra("idCanal", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "R");
                            context.startActivity(intent);
                        }else{
                            if(returnPlayerPadrao[1].equals("0")){
                                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                alerta.setTitle(context.getString(R.string.Atencao));
                                alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                alerta.setCancelable(false);
                                alerta.show();
                            }else{
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                            }
                        }
                    }
                });

                // The title text repeats the image's play action, so either target starts
                // playback.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(returnPlayerPadrao[0].equals("0")){
                            Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                            intent.putExtra("idCanal", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "R");
                            context.startActivity(intent);
                        }else{
                            if(returnPlayerPadrao[1].equals("0")){
                                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                alerta.setTitle(context.getString(R.string.Atencao));
                                alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                alerta.setCancelable(false);
                                alerta.show();
                            }else{
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                            }
                        }
                    }
                });

                // A long-press on the thumbnail shows the radio menu, which includes the mirroring
                // entry. A long-press on the title uses the VOD menu, which has no mirroring case,
                // so that entry is removed from it.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        popup.getMenuInflater().inflate(R.menu.menu_opcoes_radio, popup.getMenu());
                        popup.show();
                        // Espelhar is queried each time the menu opens; the mirroring entry stays
                        // only when element 0 is not "1" and element 1 is not "0".
                        final Espelhamento espelhamento = new Espelhamento();
                        final String returnEspelhamento[] = espelhamento.Espelhar(context);
                        if(returnEspelhamento[0].equals("1")){
                            popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        }else{
                            if(returnEspelhamento[1].equals("0")) {
                                popup.getMenu().removeItem(R.id.EspelharAssistidos);
                            }
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if(returnPlayerPadrao[0].equals("0")){
                                            Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                            intent.putExtra("idCanal", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "R");
                                            context.startActivity(intent);
                                        }else{
                                            if(returnPlayerPadrao[1].equals("0")){
                                                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                                alerta.setTitle(context.getString(R.string.Atencao));
                                                alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                alerta.setCancelable(false);
                                                alerta.show();
                                            }else{
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                                            }
                                        }
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        // The local row goes first, then the server request starts
                                        // on a background thread, then the row leaves the adapter.
                                        // The position is the one captured at this bind, and
                                        // notifyDataSetChanged afterwards rebinds every row so
                                        // that the remaining listeners capture their new
                                        // positions.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    case R.id.EspelharAssistidos:
                                        if(returnEspelhamento[0].equals("1")) {
                                            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                            alerta.setTitle(context.getString(R.string.Atencao));
                                            alerta.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            alerta.setPositiveButton("Ok", null);
                                            alerta.setCancelable(false);
                                            alerta.show();
                                        }

                                        // If element 2 is "0", a non-cancelable install prompt
                                        // appears and passes element 3 to InstalarApp; otherwise
                                        // element 3, the entry id and "R" go to
                                        // RealizarEspelhamento. This case returns false, unlike
                                        // play and delete, which return true.
                                        if(returnEspelhamento[2].equals("0")) {
                                            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                            alerta.setTitle(context.getString(R.string.Atencao));
                                            alerta.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                            alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    espelhamento.InstalarApp(returnEspelhamento[3], context);
                                                }
                                            });
                                            alerta.setCancelable(false);
                                            alerta.show();
                                        }else{
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(), "R");
                                        }
                                        return false;
                                    default:
                                        return false;
                                }
                            }
                        });
                        return true;

                    }
                });


                // A long-press on the title opens menu_opcoes_vod anchored on the image without
                // querying Espelhar; play and delete behave as in the image menu.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        popup.show();
                        popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if(returnPlayerPadrao[0].equals("0")){
                                            Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                            intent.putExtra("idCanal", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "R");
                                            context.startActivity(intent);
                                        }else{
                                            if(returnPlayerPadrao[1].equals("0")){
                                                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                                alerta.setTitle(context.getString(R.string.Atencao));
                                                alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                alerta.setCancelable(false);
                                                alerta.show();
                                            }else{
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                                            }
                                        }
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        return true;
                    }
                });

                // In TV mode only, the card reacts to remote and D-pad keys.
                if(VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // Each action fires on ACTION_DOWN only, so a single key press
                                    // does not trigger it a second time on key up.
                                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) break;
                                    if(returnPlayerPadrao[0].equals("0")){
                                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                        intent.putExtra("idCanal", movie.getid_xtream());
                                        intent.putExtra("TipoAssistir", "R");
                                        context.startActivity(intent);
                                    }else{
                                        if(returnPlayerPadrao[1].equals("0")){
                                            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                            alerta.setTitle(context.getString(R.string.Atencao));
                                            alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                }
                                            });
                                            alerta.setCancelable(false);
                                            alerta.show();
                                        }else{
                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                                        }
                                    }
                                    break;

                                // Volume and page keys stand in for a long-press on a remote and
                                // open the same menu as a long-press on the title.
                                case KeyEvent.KEYCODE_VOLUME_UP:
                                case KeyEvent.KEYCODE_VOLUME_DOWN:
                                case KeyEvent.KEYCODE_PAGE_UP:
                                case KeyEvent.KEYCODE_PAGE_DOWN:
                                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) break;

                                    PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                                    popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                                    popup.show();
                                    popup.getMenu().removeItem(R.id.EspelharAssistidos);
                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.AssistirAssistidos:
                                                    if(returnPlayerPadrao[0].equals("0")){
                                                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                                        intent.putExtra("idCanal", movie.getid_xtream());
                                                        intent.putExtra("TipoAssistir", "R");
                                                        context.startActivity(intent);
                                                    }else{
                                                        if(returnPlayerPadrao[1].equals("0")){
                                                            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                                            alerta.setTitle(context.getString(R.string.Atencao));
                                                            alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                            alerta.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                                }
                                                            });
                                                            alerta.setCancelable(false);
                                                            alerta.show();
                                                        }else{
                                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "R");
                                                        }
                                                    }
                                                    return true;
                                                case R.id.DeletarAssistidos:
                                                    conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                                    new DeletarAssistido().execute(movie.getid_xtream());
                                                    movies.remove(position);
                                                    notifyItemRemoved(position);
                                                    notifyDataSetChanged();
                                                    return true;
                                                default:
                                                    return false;
                                            }
                                        }
                                    });
                                    break;
                                // Up and down stop any fling on the outer NestedScrollView and
                                // scroll it to where it already is, which halts any scroll
                                // momentum in progress.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            // Returning false for every key, including the handled ones, lets the
                            // framework still apply its default handling, such as moving focus.
                            return false;
                        }
                    });
                }

                // Glide loads the image centre-cropped at high priority and shows the
                // button_selectorcolor color both while loading and when the load fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
                // In TV mode the focused card is highlighted with a white OVERLAY color filter on
                // the thumbnail drawable, the border view made visible and a black title
                // background. Losing focus clears the filter, hides the border and restores
                // background_color.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, final boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from API 16 (Jelly Bean); older devices
                                // take setBackgroundDrawable, which sets the same drawable.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }

                        // Builds a new plain GradientDrawable filled with the given color on each
                        // focus change, so no drawable instance is shared between rows.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable border = new GradientDrawable();
                            border.setColor(context.getResources().getColor(R.color.black));
                            return border;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable border = new GradientDrawable();
                            border.setColor(context.getResources().getColor(R.color.background_color));
                            return border;
                        }

                    });
                }
                break;
            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is true.
        // Example: with 5 elements and the flag set, position 4 is LOADING and positions 0 to 3
        // are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies the insert at the new last index, e.g. index 3 when the list held 3
     * elements before.
     */
    public void add(ListaContinueRadio r) {
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Inserts one element at a time, so each element sends its own insert notification rather than
     * one range notification.
     */
    public void addAll(List<ListaContinueRadio> moveResults) {
        for (ListaContinueRadio result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf relies on ListaContinueRadio equality and removes only the first match; an element
     * that is not in the list is ignored.
     */
    public void remove(ListaContinueRadio r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clearing the flag first turns the footer into an ordinary element, so the loop removes it
     * along with the rest. Each pass removes index 0 and notifies, until the count reaches zero.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the blank placeholder is added, so when the insert notification binds
     * the new last position it is already typed as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueRadio());
    }

    /**
     * Assumes the footer is the last element and the list is not empty, since getItem(-1) throws
     * on an empty list. The flag is cleared first, so the row being removed is no longer typed as
     * LOADING.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        ListaContinueRadio item = getItem(position);
        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaContinueRadio getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds the row views, looked up once at creation so that binding does not repeat
     * findViewById. ViewBorda is the border shown and hidden by the TV focus listener.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Footer holder; its layout needs no data, so onBindViewHolder does nothing for it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }

    /**
     * Runs the server-side delete off the main thread. Its single argument must be the entry id as
     * a String, because it is cast directly.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {
        @Override
        public Integer doInBackground(Object... strings) {
            String vod = (String)strings[0];
            // Takes usuario from the first row of dados. The table must hold at least one row,
            // because reading from an empty cursor throws before the try block is reached.
            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados", null);
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();
            // Makes up to ten POST attempts, each calling RetornarDominio, which probes only on
            // the first call in this adapter and afterwards returns the cached domain. An HTTP 200
            // returns 1, any exception returns 0 at once without retrying, and ten non-200
            // responses end with null.
            int contaURL = 0;
            while (contaURL < 10){
                contaURL++;
                HttpURLConnection conn = null;
                try {
                    String UrlPrincipal = context.getString(R.string.DominioServidor) + RetornarDominio();
                    URL url = new URL(UrlPrincipal + "/APP_DeletarAssistidos.php");
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("usuario", usuario);
                    jsonParams.put("vod", vod);

                    Log.e("params",jsonParams.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body is the form-encoded usuario and vod pair, written as UTF-8. The
                    // writer and stream are closed before getResponseCode reads the status, and a
                    // non-200 status goes to the next attempt.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode=conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                    else {
                        continue;
                    }
                } catch (Exception e) {
                    return 0;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        /**
         * Turns every key of the JSON object into a URL-encoded key=value pair, joined with & and
         * with no leading separator. Example: usuario "x y" and vod "12" give usuario=x+y&vod=12,
         * in whatever order JSONObject.keys returns them. Each value is encoded from its toString,
         * so a non-string value is sent in its string form.
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();

            while(itr.hasNext()){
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
}
