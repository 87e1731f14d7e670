/*
 * Shows a RecyclerView list of items from ListaContinueShow and starts playback, deletion or an
 * Espelhamento hand-off for the item the user clicks, long-presses or selects with remote keys.
 * onBindViewHolder attaches the click, long-press, key and focus listeners to each row. Deletion
 * first removes the row from the local assistidos_vod table. It then posts the same id to the
 * server through the DeletarAssistido AsyncTask, and finally drops the item from the list.
 * RetornarDominio chooses the server base path by probing up to three configured domains and
 * caches the one that answered in instance fields, so later uploads skip the probe. An optional
 * last row serves as a loading footer, controlled by isLoadingAdded together with addLoadingFooter
 * and removeLoadingFooter.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.Listas.ListaContinueShow;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerVod;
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

/**
 * Uses two view types: ITEM rows inflated from continue_assistindo and a single LOADING footer row
 * inflated from progress_favoritos_filmes.
 */
public class AdapterContinueAssistindoShow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only in TV mode, where up and down D-pad keys stop its current scroll.
     */
    private NestedScrollView nestedScrollView;
    /**
     * A value of 1 turns on the TV-mode key and focus listeners in onBindViewHolder; any other
     * value leaves rows handling only touch clicks and long-presses.
     */
    private int VerModoTV;

    /**
     * View type constants returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Shared database handle, used on the UI thread for the local delete and on a background
     * thread by DeletarAssistido to read the user name.
     */
    private SQLiteDatabase conexao;

    /**
     * Backing list that the notify calls refer to; when the footer is present, its last element is
     * the placeholder footer entry.
     */
    private List<ListaContinueShow> movies;
    private Context context;
    private FragmentActivity fragmentActivity;

    /**
     * True while the last element of movies is the loading placeholder; getItemViewType reads this
     * flag, so it must change together with that entry.
     */
    private boolean isLoadingAdded = false;

    public List<ListaContinueShow> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller must trigger a
     * refresh; a null list makes getItemCount report 0.
     */
    public void setMovies(List<ListaContinueShow> movies) {
        this.movies = movies;
    }

    /**
     * Starts with an empty ArrayList; rows appear only through add, addAll or setMovies.
     */
    public AdapterContinueAssistindoShow(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Returns null for any viewType other than ITEM or LOADING, but getItemViewType only ever
     * produces those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    /**
     * Builds the holder for a normal row; MovieVH looks up its child views once, here, instead of
     * on every bind.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * Per-instance cache flags for the three domains: 1 marks the domain that last answered (or
     * the fallback), 0 means not chosen. At most one is set by this method, and the early checks
     * below return the first one that is set.
     */
    private int URL_0=0;
    private int URL_1=0;
    private int URL_2=0;

    // tenta cada domínio até um responder com a versão e guarda o que funcionou
    private String RetornarDominio(){

        // Once a domain has been chosen, return it at once with no network call; this makes every
        // call after the first cheap.
        if(URL_0==1){
            return context.getString(R.string.UrlPrincipal_0);
        }else if(URL_1==1){
            return context.getString(R.string.UrlPrincipal_1);
        }else if(URL_2==1){
            return context.getString(R.string.UrlPrincipal_2);
        }

        // Counts probe attempts; each pass of the loop consumes one untried domain in the order 0,
        // 1, 2, so three passes try each domain exactly once.
        int TentarUrl=0;

        boolean URL0=false;
        boolean URL1=false;
        boolean URL2=false;

        // Example: domain 0 throws on connect and domain 1 returns HTTP 200 with a non-empty
        // "versao"; the second pass sets URL_1 to 1 and returns UrlPrincipal_1, and domain 2 is
        // never contacted.
        while (TentarUrl<3) {

            TentarUrl++;

            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {

                String Url="";
                int UrlAtual=0;
                // URL0, URL1 and URL2 are local "already tried" markers for this call, separate
                // from the URL_0, URL_1 and URL_2 cache fields.
                if(URL0==false){
                    URL0=true;
                    UrlAtual=0;
                    Url=context.getString(R.string.UrlPrincipal_0);
                }else if(URL1==false){
                    URL1=true;
                    UrlAtual=1;
                    Url=context.getString(R.string.UrlPrincipal_1);
                }else if(URL2==false){
                    URL2=true;
                    UrlAtual=2;
                    Url=context.getString(R.string.UrlPrincipal_2);
                }else{
                    // Unreachable inside the three-pass loop, because each pass marks one domain
                    // as tried.
                    UrlAtual=0;
                    Url=context.getString(R.string.UrlPrincipal_0);
                }

                // The full address is the DominioServidor string resource followed by the selected
                // domain string, with the version script path appended.
                String Dominio = context.getString(R.string.DominioServidor) + Url;
                String LINK_URL = Dominio + "/versao.php";

                URL url = new URL(LINK_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                // The probe is a POST with output enabled but no body written; only the response
                // code and the first response line are used.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Any status other than HTTP 200 falls through to the next domain without an
                // exception.
                if (conn.getResponseCode()== HttpURLConnection.HTTP_OK) {

                    // lê a primeira linha da resposta e transforma em um json object
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the first line is read, and a closing brace is appended before parsing,
                    // so the response must start with a one-line JSON object missing its final
                    // brace; otherwise JSONObject throws and the next domain is tried.
                    StringBuffer buffer = new StringBuffer("");
                    String line = reader.readLine();
                    if (line != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    buffer.append("}");
                    JSONObject jObjVersao = new JSONObject(buffer.toString());

                    String Versao = jObjVersao.get("versao").toString();
                    // A domain counts as working only if the "versao" value is non-empty; an empty
                    // value makes the loop move on to the next domain.
                    if(!Versao.isEmpty()){

                        if(UrlAtual==0){
                            URL_0=1;
                            return context.getString(R.string.UrlPrincipal_0);
                        }else if(UrlAtual==1){
                            URL_1=1;
                            return context.getString(R.string.UrlPrincipal_1);
                        }else if(UrlAtual==2){
                            URL_2=1;
                            return context.getString(R.string.UrlPrincipal_2);
                        }else{
                            URL_0=1;
                            return context.getString(R.string.UrlPrincipal_0);
                        }
                    }
                }

            } catch (Exception ex) {
                // Connection, parse and missing-key errors are only logged, so a failure on one
                // domain never stops the probe of the rest.
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // reader is still null when the connection fails before the response is read; the
                // exception that close then throws is caught and logged here.
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // When all three probes fail, domain 0 is cached as the fallback, so later calls return it
        // without probing again.
        URL_0=1;
        return context.getString(R.string.UrlPrincipal_0);

    }

    /**
     * Runs for every row, footer included. Each run registers new listeners that capture this
     * row's movie and position, replacing the ones from the last bind of a recycled holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the view-type switch, so the footer's placeholder entry is fetched too,
        // though only ITEM rows use it.
        final ListaContinueShow movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;


                // Player choice is read once per bind, and every listener of this row reuses the
                // same three-element result. Element 0 equal to "0" means the built-in PlayerVod,
                // element 1 equal to "0" means the install prompt, and any other result goes to
                // the external player; element 2 is passed to both InstalarApp and
                // RealizarPLayerExterno.
                final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(context);

                // A tap on the thumbnail and a tap on the title lead to the same three-way player
                // choice.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The built-in path opens PlayerVod with the item's id under "IdVod" and
                        // "W" under "TipoAssistir"; the same two values are passed to the external
                        // player.
                        if(returnPlayerPadrao[0].equals("0")){

                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod",movie.getid_xtream());
                            intent.putExtra("TipoAssistir","W");
                            context.startActivity(intent);

                        }else if(returnPlayerPadrao[1].equals("0")) {

                            // The install prompt is not cancelable, and its only button is the
                            // install action, so the user must either install or press back.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        }else{
                            // Reached when neither flag above is "0"; it hands the id and the "W"
                            // mode to the app identified by element 2.
                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                        }
                    }
                });

                // Same playback choice as the thumbnail tap, so the title text behaves as a second
                // play target.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(returnPlayerPadrao[0].equals("0")){

                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod",movie.getid_xtream());
                            intent.putExtra("TipoAssistir","W");
                            context.startActivity(intent);

                        }else if(returnPlayerPadrao[1].equals("0")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        }else{
                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                        }
                    }
                });


                // A long-press on the thumbnail opens the options menu, which includes the
                // Espelhamento entry when it is available.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        final MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        popup.show();

                        // Espelhamento is queried on each long-press, not once per bind, so the
                        // menu reflects the current state each time it opens.
                        final Espelhamento espelhamento = new Espelhamento();
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);

                        // The mirror item is removed when element 0 is "1" or element 1 is "0"; in
                        // every other case the item stays in the menu.
                        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){
                            popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        }

                        // Returning true for the watch and delete items marks the selection as
                        // handled; the mirror item and unknown ids return false.
                        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                switch (menuItem.getItemId()) {
                                    case R.id.AssistirAssistidos:

                                        if(returnPlayerPadrao[0].equals("0")){

                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod",movie.getid_xtream());
                                            intent.putExtra("TipoAssistir","W");
                                            context.startActivity(intent);

                                        }else if(returnPlayerPadrao[1].equals("0")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();

                                        }else{
                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                                        }

                                        return true;
                                    case R.id.DeletarAssistidos:

                                        // Deletes locally first, with a bound parameter, so the
                                        // row is gone from assistidos_vod even if the server
                                        // request later fails.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});

                                        // Server deletion runs on an AsyncTask background thread
                                        // and its result is not read, so the list update below
                                        // does not wait for it.
                                        new DeletarAssistido().execute(movie.getid_xtream());

                                        // position is the index captured when this row was bound;
                                        // after removal, notifyItemRemoved animates the change.
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        // A full refresh rebinds every visible row, so each row's
                                        // listeners capture its new index after the shift.
                                        notifyDataSetChanged();

                                        return true;

                                    case R.id.EspelharAssistidos:

                                        // Shows an information dialog when element 0 of the
                                        // Espelhamento result is "1"; the install-or-mirror check
                                        // below still runs afterwards.
                                        if(returnEspelhamento[0].equals("1")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok",null);
                                            builder.setCancelable(false);
                                            builder.show();
                                        }

                                        // Element 2 equal to "0" leads to an install prompt for
                                        // the app named by element 3; otherwise the id and "W" are
                                        // passed to RealizarEspelhamento with element 3.
                                        if(returnEspelhamento[2].equals("0")){

                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    espelhamento.InstalarApp(returnEspelhamento[3],context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();

                                        }else{
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3],context,movie.getid_xtream(),"W");
                                        }

                                        return false;
                                }
                                return false;
                            }
                        };

                        popup.setOnMenuItemClickListener(menuItemClickListener);

                        // Returning true consumes the long-press event.
                        return true;
                    }
                });


                // The long-press menu on the title is anchored to the thumbnail as well, but it
                // does not query Espelhamento or remove the mirror item.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        final MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        popup.show();

                        // Handles only the watch and delete items; any other selection falls
                        // through and returns false.
                        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                switch (menuItem.getItemId()) {
                                    case R.id.AssistirAssistidos:

                                        if(returnPlayerPadrao[0].equals("0")){

                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod",movie.getid_xtream());
                                            intent.putExtra("TipoAssistir","W");
                                            context.startActivity(intent);

                                        }else if(returnPlayerPadrao[1].equals("0")) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();

                                        }else{
                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                                        }

                                        return true;

                                    case R.id.DeletarAssistidos:

                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});

                                        new DeletarAssistido().execute(movie.getid_xtream());

                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();

                                        return true;

                                }
                                return false;
                            }
                        };

                        popup.setOnMenuItemClickListener(menuItemClickListener);

                        return true;
                    }
                });


                // Remote-control handling is attached only in TV mode; touch devices rely on the
                // click and long-press listeners above.
                if(VerModoTV==1){
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Play fires only on ACTION_DOWN of center or enter, so the matching
                            // key-up does not start playback a second time.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

                                if(returnPlayerPadrao[0].equals("0")){

                                    Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                    intent.putExtra("IdVod",movie.getid_xtream());
                                    intent.putExtra("TipoAssistir","W");
                                    context.startActivity(intent);

                                }else if(returnPlayerPadrao[1].equals("0")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.Atencao));
                                    builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();

                                }else{
                                    meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                                }
                            }else if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_PAGE_UP || keyCode==KeyEvent.KEYCODE_PAGE_DOWN)){

                                // Volume and page keys open the same watch-or-delete menu,
                                // standing in for a long-press on devices with no touch screen.
                                PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                                final MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                                popup.show();

                                PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        switch (menuItem.getItemId()) {
                                            case R.id.AssistirAssistidos:

                                                if(returnPlayerPadrao[0].equals("0")){

                                                    Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                                    intent.putExtra("IdVod",movie.getid_xtream());
                                                    intent.putExtra("TipoAssistir","W");
                                                    context.startActivity(intent);

                                                }else if(returnPlayerPadrao[1].equals("0")) {

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    builder.setTitle(context.getString(R.string.Atencao));
                                                    builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                    builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                        }
                                                    });
                                                    builder.setCancelable(false);
                                                    builder.show();

                                                }else{
                                                    meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"W");
                                                }


                                                return true;

                                            case R.id.DeletarAssistidos:

                                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});

                                                new DeletarAssistido().execute(movie.getid_xtream());

                                                movies.remove(position);
                                                notifyItemRemoved(position);
                                                notifyDataSetChanged();

                                                return true;

                                        }
                                        return false;
                                    }
                                };

                                popup.setOnMenuItemClickListener(menuItemClickListener);

                            }else if(keyCode==KeyEvent.KEYCODE_DPAD_UP || keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                                // Matches D-pad up or down on both key down and key up. It stops
                                // any fling and scrolls to the current offset, which halts the
                                // scroll while focus moves.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }
                            // Always returns false, so every key also reaches the default
                            // handling, including focus movement between cards.
                            return false;
                        }
                    });
                }

                // Loads the poster center-cropped at high priority and uses the same color as both
                // placeholder and error image, so a failed load leaves a plain colored tile.
                Glide
                        .with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into((ImageView) movieVH.thumbnail);

                // Set after the listeners so that it always overwrites the title left by a
                // recycled holder.
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // Focus styling exists only in TV mode, where the focused card has to be visible
                // without touch.
                if(VerModoTV==1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Both helpers return a new single-color GradientDrawable on every focus
                        // change, black for the focused state and the normal background color
                        // otherwise.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(context.getResources().getColor(R.color.black));
                            return drawable;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(context.getResources().getColor(R.color.background_color));
                            return drawable;
                        }

                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Gaining focus puts a white OVERLAY color filter on the loaded
                                // drawable, shows the border view and turns the title background
                                // black; losing focus undoes all three.
                                movieVH.thumbnail.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists only from API 16 (JELLY_BEAN); older
                                // devices use the older setBackgroundDrawable method for the same
                                // effect.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                    });
                }

                break;
            // The footer has no bound data; its layout shows the progress state by itself.
            case LOADING:
//                Do nothing
                break;
        }

    }

    /**
     * Sends a deleted item's id to the server off the UI thread. It returns 1 on HTTP 200 and 0 on
     * the first exception, keeps trying after other statuses, and returns null after ten tries
     * without a 200.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a form-encoded body by UTF-8 URL-encoding each key and value. For example,
         * usuario "a b" and vod "12" become "usuario=a+b&vod=12", in the order the keys iterator
         * yields them.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                // The separator goes before every pair except the first, so the body never starts
                // or ends with an ampersand.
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
         * Expects one String argument, the item id; any other type fails the cast on the first
         * line.
         */
        @Override
        public Integer doInBackground(Object... arg0) {

            String vod = (String)arg0[0];

            // Reads the user name from the first row of the dados table, so that table needs at
            // least one row with a usuario column before a delete is triggered.
            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados", null);
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            int TentarUrl=0;

            // Up to ten attempts are made, but only a non-200 response leads to another try,
            // because success returns 1 and any exception returns 0.
            while (TentarUrl<10) {

                TentarUrl++;

                HttpURLConnection conn = null;
                try{

                    // RetornarDominio probes only on its first call per adapter; after that, each
                    // attempt here goes to the same cached domain.
                    String Dominio = context.getString(R.string.DominioServidor) + RetornarDominio();

                    String LINK_URL = Dominio + "/APP_DeletarAssistidos.php";

                    URL url = new URL(LINK_URL);

                    // The body carries the user name and the item id as "usuario" and "vod".
                    JSONObject postDataParams = new JSONObject();

                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", vod);
                    Log.e("params",postDataParams.toString());

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body must be fully written and the streams closed before
                    // getResponseCode, which sends the request and waits for the reply.
                    OutputStream os = conn.getOutputStream();

                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    // Only HTTP 200 counts as success; any other status leaves the loop running
                    // for another attempt.
                    if (conn.getResponseCode()== HttpURLConnection.HTTP_OK){
                        return 1;
                    }

                } catch (Exception ex) {
                    // Any exception, including a timeout or a malformed address, ends the task at
                    // once with 0 and no retry.
                    return 0;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }

            // Reached only after ten attempts that each got a status other than 200.
            return null;
        }
    }

    /**
     * Returns 0 for a null list, so a null passed to setMovies leaves an empty view instead of
     * throwing here.
     */
    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    /**
     * Only the last position can be LOADING, and only while the footer flag is set. Example: five
     * entries with the footer added make positions 0 to 3 ITEM and position 4 LOADING.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }



    /**
     * Appends at the end and notifies only that index, so an existing footer is not kept last by
     * this method.
     */
    public void add(ListaContinueShow m) {
        movies.add(m);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds items one at a time, sending one insert notification for each item.
     */
    public void addAll(List<ListaContinueShow> mcList) {
        for (ListaContinueShow mc : mcList) {
            add(mc);
        }
    }

    /**
     * Removes the first entry that indexOf matches; an item that is not in the list is ignored
     * with no notification.
     */
    public void remove(ListaContinueShow r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first so no row is treated as LOADING during the removal. It then
     * removes index 0 until the list is empty, with one notification per removal.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * Counts any footer placeholder too, so a list that holds only the footer is not empty.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag before adding the placeholder, so the new last row is typed LOADING when it is
     * bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueShow());
    }

    /**
     * Expects the footer to be present; on an empty list the index below is -1 and getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // The footer is always the last element, because addLoadingFooter appends it.
        int position = movies.size() - 1;
        ListaContinueShow result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the element at the index with no bounds check; an invalid index throws from the
     * list.
     */
    public ListaContinueShow getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds the row's poster, title, card and focus border views, looked up once when the holder
     * is created and reused when the row is rebound.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * The footer row holds no views of its own to bind.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
