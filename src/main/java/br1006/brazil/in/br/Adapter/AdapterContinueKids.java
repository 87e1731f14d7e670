/*
 * Shows a list of ListaContinueKids entries as cards, each with a Glide-loaded image and a title,
 * and turns taps, long presses and (when VerModoTV is 1) remote-control keys into play, mirror or
 * delete actions. Play goes to the in-app PlayerVod with type "K" or to an external app, as the
 * array from MeuPlayerPadrao decides. Delete removes the row from the local assistidos_vod table,
 * starts a DeletarAssistido task that posts the user and id to the server, and removes the card
 * from the list. The server address is DominioServidor plus a domain from RetornarDominio, which
 * probes up to three candidates and caches the result in the URL_0..URL_2 flags. An empty trailing
 * element can act as a loading footer, which getItemViewType reports as LOADING while
 * isLoadingAdded is set.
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
import br1006.brazil.in.br.Listas.ListaContinueKids;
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
 * Adapter with two row kinds over one list: normal items and an optional trailing footer. The
 * context, host views and database come from the constructor and are held for the adapter's life,
 * and all listeners are installed in onBindViewHolder.
 */
public class AdapterContinueKids extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row, the footer included; the count, view type and add/remove methods
     * work on it directly, and the delete menu actions remove from it by the position captured at
     * bind time.
     */
    private List<ListaContinueKids> movies;
    private Context context;
    /**
     * Used only as the source component of the PlayerVod intents, which are started through
     * context.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Scroll container that the TV key handler holds in place on DPAD up or down.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Local database: the bindings delete rows from assistidos_vod through it, and
     * DeletarAssistido reads the user name from dados through it.
     */
    private SQLiteDatabase conexao;
    /**
     * True while the last list element is the footer placeholder; getItemViewType then reports
     * that last position as LOADING.
     */
    private boolean isLoadingAdded = false;
    /**
     * When equal to 1, binding also installs the remote-key listener and the focus highlight on
     * each card; any other value leaves only the touch handlers.
     */
    private int VerModoTV;

    /**
     * Returns the live backing list, so changes made through it send no adapter notifications.
     */
    public List<ListaContinueKids> getMovies() {
        return movies;
    }

    /**
     * Replaces the backing list without notifying observers, so the rows on screen change only at
     * the next notify call.
     */
    public void setMovies(List<ListaContinueKids> movies) {
        this.movies = movies;
    }

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;


    public AdapterContinueKids(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Inflates the row for the given type; getItemViewType only yields ITEM or LOADING, and
     * LOADING rows use the progress layout with no bound data.
     */
    @NonNull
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
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    /**
     * Builds an item row from the continue_assistindo layout and wraps it in MovieVH so binding
     * can reach its views.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new AdapterContinueKids.MovieVH(v1);
        return viewHolder;
    }

    /**
     * Keeps the image, card, title and border views of one item row, so a reused row does not look
     * them up again.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        private TextView iDNomeCategoriaExibir;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the footer row; it keeps no view references because binding does nothing for
     * LOADING.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }

    /**
     * Domain flags for RetornarDominio: a 1 marks the domain to use, and once any flag is set,
     * later calls return that domain without touching the network. They start at 0, so the first
     * call probes, and they are shared by every DeletarAssistido task of this adapter.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Returns the domain that goes after DominioServidor in server URLs. It may open HTTP
     * connections, so it must run off the main thread; here it is called only from
     * DeletarAssistido.doInBackground.
     */
    private String RetornarDominio() {
        if (URL_0 == 1) {
            return context.getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return context.getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return context.getString(R.string.UrlPrincipal_2);
        } else {
            // Fallback - loop ou stop se todos os dominios falharem...
            int failedattempt = 0;
            boolean testurl0 = false;
            boolean testurl1 = false;
            boolean testurl2 = false;
            // One attempt per candidate: each pass takes the first untested of UrlPrincipal_0, _1,
            // _2, marks it tested and keeps its index in urlselection. Trace with all flags 0: if
            // candidate 0 answers 200 with a non-empty versao, URL_0 becomes 1 and it is returned;
            // otherwise candidates 1 and 2 are tried in turn. If all three fail, URL_0 is set
            // anyway, so later calls use UrlPrincipal_0 and stop probing.
            while (3 > failedattempt) {
                int urlselection = 0;
                failedattempt++;
                HttpURLConnection client = null;
                BufferedReader reader = null;
                try {
                    String exitingurl;
                    if (!testurl0) {
                        urlselection = 0;
                        testurl0 = true;
                        exitingurl = context.getString(R.string.UrlPrincipal_0);
                    } else if (!testurl1) {
                        urlselection = 1;
                        testurl1 = true;
                        exitingurl = context.getString(R.string.UrlPrincipal_1);
                    } else if (!testurl2) {
                        urlselection = 2;
                        testurl2 = true;
                        exitingurl = context.getString(R.string.UrlPrincipal_2);
                    } else {
                        exitingurl = context.getString(R.string.UrlPrincipal_0);
                    }
                    // Probe address is DominioServidor + candidate + "/versao.php", requested as a
                    // POST with no body.
                    String urlJsonObj = context.getString(R.string.DominioServidor) + exitingurl + "/versao.php";
                    client = (HttpURLConnection) new URL(urlJsonObj).openConnection();
                    // Read timeout 150 s, connect timeout 15 s, so one candidate that does not
                    // answer can hold the calling thread for a long time before the next is tried.
                    client.setReadTimeout(150000);
                    client.setConnectTimeout(15000);
                    client.setRequestMethod("POST");
                    client.setDoInput(true);
                    client.setDoOutput(true);
                    // getResponseCode sends the request; any status other than 200 moves on to the
                    // next candidate.
                    int responseCode = client.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        StringBuffer buffer = new StringBuffer("");
                        // Only the first line of the response is used
                        String line = reader.readLine();
                        if (line != null) {
                            buffer.append(line);
                        }
                        reader.close();
                        // A closing brace is appended to the first response line before parsing;
                        // if the result is not a JSON object, JSONObject throws and the catch
                        // moves on to the next candidate.
                        buffer.append("}");
                        String retornodados = buffer.toString();
                        JSONObject objetojson = new JSONObject(retornodados);
                        // get throws when versao is missing, which counts as a failed attempt just
                        // like a network error.
                        String id = objetojson.get("versao").toString();
                        // Only a non-empty versao accepts the candidate; the flag set in the
                        // chosen branch makes every later call return this domain at once.
                        if (!id.isEmpty()) {
                            if (urlselection == 0) {
                                URL_0 = 1;
                                return context.getString(R.string.UrlPrincipal_0);
                            } else if (urlselection == 1) {
                                URL_1 = 1;
                                return context.getString(R.string.UrlPrincipal_1);
                            } else if (urlselection == 2) {
                                URL_2 = 1;
                                return context.getString(R.string.UrlPrincipal_2);
                            } else {
                                URL_0 = 1;
                                return context.getString(R.string.UrlPrincipal_0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every attempt, including the ones that return, so each probe
                    // connection is released before the next probe or the return.
                    if (client != null) {
                        client.disconnect();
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
            // Default fica o padrao
            URL_0 = 1;
            return context.getString(R.string.UrlPrincipal_0);
        }
    }

    /**
     * Binds one row. ITEM rows get click, long-press and, in TV mode, key and focus listeners,
     * plus the image and title; LOADING rows get nothing. Each listener captures movie and
     * position as they are at this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The element is fetched before the type switch, so the footer placeholder is read here
        // too, but only the ITEM branch uses it.
        final ListaContinueKids movie = movies.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // The player choice is looked up once per bind, and every listener below reads
                // this same array, so a change in player setup takes effect only after the row is
                // bound again.
                MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(context);
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Player dispatch, repeated in every handler below: element 0 equal to "0"
                        // opens PlayerVod with IdVod set to the item's id_xtream and TipoAssistir
                        // "K". Otherwise, element 1 equal to "0" shows a dialog that back and
                        // outside taps cannot close, whose button passes element 2 to InstalarApp.
                        // Any other value passes element 2, the id and "K" to
                        // RealizarPLayerExterno.
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "K");
                            context.startActivity(intent);
                        } else {
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.Atencao));
                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
                            }
                        }
                    }
                });
                // A tap on the title runs the same dispatch as a tap on the image.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "K");
                            context.startActivity(intent);
                        } else {
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.Atencao));
                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
                            }
                        }
                    }
                });
                // Long press on the image opens the options menu anchored at the image; this is
                // the only menu here that can keep the mirror item.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        popup.show();
                        // The mirror check runs after the popup is shown and edits the live menu:
                        // the item is dropped when element 0 is "1" or element 1 is "0", so it
                        // stays only when element 0 is not "1" and element 1 is not "0".
                        final Espelhamento espelhamento = new Espelhamento();
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);
                        if (returnEspelhamento[0].equals("1")) {
                            popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        } else {
                            if (returnEspelhamento[1].equals("0")) {
                                popup.getMenu().removeItem(R.id.EspelharAssistidos);
                            }
                        }
                        // Menu actions: watch uses the player dispatch, mirror goes to
                        // Espelhamento, and delete removes the entry locally, on the server and
                        // from the list.
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "K");
                                            context.startActivity(intent);
                                        } else {
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                builder.setTitle(context.getString(R.string.Atencao));
                                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
                                            }
                                        }
                                        return true;
                                    case R.id.EspelharAssistidos:
                                        if (returnEspelhamento[0].equals("1")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok", null);
                                            builder.setCancelable(false);
                                            builder.show();
                                        }
                                        // Element 2 equal to "0" offers to install the app given
                                        // by element 3 in a dialog that cannot be dismissed;
                                        // otherwise element 3, the id and "K" go to
                                        // RealizarEspelhamento.
                                        if (returnEspelhamento[2].equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    espelhamento.InstalarApp(returnEspelhamento[3], context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();
                                        } else {
                                                espelhamento.RealizarEspelhamento(returnEspelhamento[3], context,movie.getid_xtream(),"K");
                                        }
                                        // This case returns false, while watch and delete return
                                        // true.
                                        return false;
                                    case R.id.DeletarAssistidos:
                                        // Delete order: the local assistidos_vod row goes first,
                                        // using a bound argument, then a DeletarAssistido task
                                        // posts the removal to the server in the background, then
                                        // the row leaves the list. The list update does not wait
                                        // for the server.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        // Removes by the position captured at bind time.
                                        // notifyItemRemoved animates the removal, and
                                        // notifyDataSetChanged then rebinds every row, which
                                        // reinstalls the listeners with current positions.
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        // Returning true consumes the long press, so the view's normal click
                        // handling does not also run when the touch ends.
                        return true;
                    }
                });
                // This menu from the title label has no case for the mirror item, so it removes
                // that item before the user can choose it.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    // Long press on the title opens the same menu, also anchored at the image,
                    // with only the watch and delete actions.
                    @Override
                    public boolean onLongClick(View view) {
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        popup.show();
                        popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "K");
                                            context.startActivity(intent);
                                        } else {
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                builder.setTitle(context.getString(R.string.Atencao));
                                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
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
                // TV mode only: remote keys on the focused card drive the same actions as touch.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only key-down events act, so one press triggers one action instead
                            // of one each for down and up.
                            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                return false;
                            }
                            // Volume and page keys open the menu without the mirror item, center
                            // and enter run the player dispatch, and up and down hold the scroll
                            // view where it is.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_VOLUME_UP:
                                case KeyEvent.KEYCODE_VOLUME_DOWN:
                                case KeyEvent.KEYCODE_PAGE_UP:
                                case KeyEvent.KEYCODE_PAGE_DOWN:
                                    PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                                    popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                                    popup.show();
                                    popup.getMenu().removeItem(R.id.EspelharAssistidos);
                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.AssistirAssistidos:
                                                    if (returnPlayerPadrao[0].equals("0")) {
                                                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                                        intent.putExtra("IdVod", movie.getid_xtream());
                                                        intent.putExtra("TipoAssistir", "K");
                                                        context.startActivity(intent);
                                                    } else {
                                                        if (returnPlayerPadrao[1].equals("0")) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                            builder.setTitle(context.getString(R.string.Atencao));
                                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                                }
                                                            });
                                                            builder.setCancelable(false);
                                                            builder.show();
                                                        } else {
                                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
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
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    if (returnPlayerPadrao[0].equals("0")) {
                                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                        intent.putExtra("IdVod", movie.getid_xtream());
                                        intent.putExtra("TipoAssistir", "K");
                                        context.startActivity(intent);
                                    } else {
                                        if (returnPlayerPadrao[1].equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();
                                        } else {
                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "K");
                                        }
                                    }
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // Usado para baixar ou descer lista da scrollrico
                                    nestedScrollView.fling(0);
                                    // Scrolling smoothly to the view's own current offsets asks
                                    // for no movement, so together with the zero-velocity fling
                                    // the list stays where it is.
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                                default:
                                    break;
                            }
                            // Always returns false, so the framework's default key handling, such
                            // as moving focus, still runs after these actions.
                            return false;
                        }
                    });
                }
                // Center-cropped image load at high priority, showing the same color while loading
                // and when loading fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                // The title comes straight from the entry.
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
                // TV focus highlight: gaining focus puts a white overlay on the image, shows the
                // border view and puts a black shape behind the title; losing focus undoes all
                // three and restores the normal background color.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Each call builds a new solid-color shape, so no row shares a title
                        // background drawable with another.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.black));
                            return shape;
                        }
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.background_color));
                            return shape;
                        }
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // The filter is set on the drawable the image shows at that
                                // moment, which may be Glide's placeholder or the loaded image.
                                movieVH.thumbnail.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from API 16 (JELLY_BEAN); older devices use
                                // setBackgroundDrawable instead.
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
            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Zero when the list is null, so an adapter with no list shows no rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the footer flag is set; with 5
        // elements and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies only the new last index; adding to a list of 3 notifies index 3.
     */
    public void add(ListaContinueKids r) {
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insertion notice per element, in list order.
     */
    public void addAll(List<ListaContinueKids> moveResults) {
        for (ListaContinueKids result : moveResults) {
            add(result);
        }
    }

    /**
     * Finds the first element equal to r with indexOf; when there is none (-1), nothing changes
     * and no notice is sent.
     */
    public void remove(ListaContinueKids r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes from the front one element at a time with a
     * removal notice for each; an empty list is left as it is.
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
     * Sets the flag before adding, so the new empty element at the end is reported as LOADING. A
     * second call appends another empty element, and the earlier one then counts as an ITEM.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueKids());
    }

    /**
     * Clears the flag and removes whatever element is last, which is the footer only if
     * addLoadingFooter made the latest addition. The list must not be empty, since position -1
     * makes get throw.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinueKids result = getItem(position);

        // The check skips only a null last element; any non-null last element is removed.
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Direct list access; a position out of range throws IndexOutOfBoundsException.
     */
    public ListaContinueKids getItem(int position) {
        return movies.get(position);
    }


    /**
     * Background task that asks the server to drop one watched entry. Its only argument is the
     * entry's id; the Integer result is 1 on HTTP 200, 0 on any exception, and null after ten
     * replies that were not 200.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a form body from the JSON fields in the order the key iterator gives them, joined
         * by "&". For usuario "a b" and vod "12" the body is "usuario=a+b&vod=12".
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

                // Keys and values are URL-encoded as UTF-8; values go through toString first, so
                // numbers are sent as their decimal text.
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... arg0) {
            // The first argument must be a String, or the cast throws.
            String btnGroupEpg = (String) arg0[0];

            // The user name comes from the first row of dados; the cursor is closed in finally
            // even when the column lookup throws.
            Cursor c = conexao.rawQuery("SELECT usuario FROM dados", null);
            String usuario;
            try {
                c.moveToFirst();
                usuario = c.getString(c.getColumnIndexOrThrow("usuario"));
            } finally {
                c.close();
            }

            // Up to ten tries. A 200 reply returns 1 at once, any exception returns 0 at once with
            // no further tries, and only a status other than 200 leads to another try; ten such
            // replies end with null.
            int currentRetry = 0;
            int maxretry = 10;
            while (currentRetry < maxretry){
                currentRetry++;
                HttpURLConnection conn = null;
                try {
                    // Each try asks RetornarDominio for the domain; after its first call a flag is
                    // always set, so later calls are a plain string lookup.
                    String server = context.getString(R.string.DominioServidor) + RetornarDominio();
                    String postdadosfull = server +"/APP_DeletarAssistidos.php";
                    URL url = new URL(postdadosfull);
                    JSONObject postDataParams = new JSONObject();
                    // Form fields: usuario from dados and vod from the task argument, encoded by
                    // getPostDataString.
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", btnGroupEpg);
                    Log.e("params", postDataParams.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // The form body is written, flushed and closed before getResponseCode, so the
                    // whole request is sent before the status is read.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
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
    }

}
