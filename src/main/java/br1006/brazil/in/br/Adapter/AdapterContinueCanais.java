/*
 * Shows a list of watched entries, each as an image and a title, and starts playback of an entry's
 * id_xtream with type "C" through PlayerCanal or through the app that MeuPlayerPadrao reports. A
 * tap opens the entry, and a long press or, in TV mode, certain keys open a popup menu to watch,
 * mirror through Espelhamento, or delete. A delete removes the row from the local assistidos_vod
 * table and from the list, then starts DeletarAssistido to remove it on the server.
 * DeletarAssistido gets its server domain from RetornarDominio, which probes up to three domains
 * and remembers the first that answers in the URL_0..URL_2 flags. A trailing placeholder entry,
 * marked by isLoadingAdded, is drawn as a progress row for paging.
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
import br1006.brazil.in.br.Listas.ListaContinueCanais;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerCanal;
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
 * One list holds two row kinds: real entries drawn by MovieVH, and, while isLoadingAdded is true,
 * a last placeholder entry drawn by LoadingVH.
 */
public class AdapterContinueCanais extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Marca o dominio que respondeu em RetornarDominio (1 = em uso)
    private int URL_0 = 0;
    /**
     * RetornarDominio only sets a flag when all three are still 0, so at most one flag is ever 1,
     * and nothing here resets it for the life of this adapter.
     */
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Used for resources, dialogs, popup menus, Glide and starting activities, so it must be able
     * to show dialogs.
     */
    private Context context;
    /**
     * Only used as the source component of the Intent that opens PlayerCanal.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Backing list whose indexes are the adapter positions; the loading footer is stored here as
     * an empty entry too.
     */
    private List<ListaContinueCanais> movies;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When true, the last element of movies is the footer placeholder and is drawn as a progress
     * row.
     */
    private boolean isLoadingAdded = false;
    /**
     * Local database used both to delete rows from assistidos_vod and, in DeletarAssistido, to
     * read the user from the dados table.
     */
    private SQLiteDatabase conexao;
    /**
     * Only the value 1 turns on the key and focus listeners for remote-control navigation; any
     * other value leaves rows touch-only.
     */
    private int VerModoTV;
    /**
     * Scroll container that the TV key handler stops when the up or down pad is pressed.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Starts with an empty list, so rows only appear after add, addAll or setMovies.
     */
    public AdapterContinueCanais(Context context, FragmentActivity fragmentActivity, SQLiteDatabase con, NestedScrollView nestedScrollView, int VerModotv) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = con;
        this.VerModoTV = VerModotv;
        movies = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public List<ListaContinueCanais> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without any notify call; the caller must notify, and a null list
     * makes getItemCount report 0.
     */
    public void setMovies(List<ListaContinueCanais> movies) {
        this.movies = movies;
    }

    /**
     * getItemViewType only yields ITEM or LOADING, so one branch always builds the holder; LOADING
     * rows use the progress layout and hold no bound data.
     */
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
     * Inflates the row layout without attaching it, as RecyclerView attaches the view itself.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_stream, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * Blocks on network I/O, so it must run off the main thread; here it is only reached from
     * DeletarAssistido.doInBackground. Once a flag is set, later calls return that domain without
     * any request. Example: domain 0 throws on connect, domain 1 answers 200 with a non-empty
     * versao, so URL_1 becomes 1 and UrlPrincipal_1 is returned now and on every later call.
     */
    private String RetornarDominio() {
        // Cached result from an earlier call; the order 0, 1, 2 matches the probe order below.
        if (URL_0 == 1) {
            return context.getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return context.getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return context.getString(R.string.UrlPrincipal_2);
        } else {
            boolean upandrunning_0 = false;
            boolean upandrunning_1 = false;
            boolean upandrunning_2 = false;

            // Each pass picks the first domain not yet tried, so passes 0, 1 and 2 probe
            // UrlPrincipal_0, UrlPrincipal_1 and UrlPrincipal_2 in that order.
            for (int i = 0; i < 3; ++i) {
                HttpURLConnection conn = null;
                BufferedReader buffRead = null;

                String dominio;
                int numDominio;
                if(!upandrunning_0) {
                    dominio = context.getString(R.string.UrlPrincipal_0);
                    upandrunning_0 = true;
                    numDominio = 0;
                } else if(!upandrunning_1) {
                    dominio = context.getString(R.string.UrlPrincipal_1);
                    upandrunning_1 = true;
                    numDominio = 1;
                }else if(!upandrunning_2) {
                    dominio = context.getString(R.string.UrlPrincipal_2);
                    upandrunning_2 = true;
                    numDominio = 2;
                }else{
                    dominio = context.getString(R.string.UrlPrincipal_0);
                    numDominio = 0;
                }

                try {

                    // The probe address is DominioServidor followed by the chosen domain and
                    // "/versao.php".
                    String BASE_URL = context.getString(R.string.DominioServidor) + dominio+ "/versao.php";

                    URL url = new URL(BASE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect attempts give up after 15 seconds, reads after 150 seconds; a
                    // timeout lands in the catch block and moves on to the next domain.
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // getResponseCode sends the POST, which has no body, and waits for the status.
                    int response_code = conn.getResponseCode();

                    // Check if successful connection made
                    if (response_code == HttpURLConnection.HTTP_OK) {

                        // Check se o dominio esta funcionando
                        buffRead = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";

                        // Read data sent from server
                        if ((line = buffRead.readLine()) != null) {
                            sb.append(line);

                        }
                        // Close the stream
                        buffRead.close();

                        // A closing brace is appended before parsing, so the first line must form
                        // a valid JSON object once that brace is added, or parsing throws and the
                        // domain counts as failed.
                        sb.append("}");
                        JSONObject InformacoesServidor = new JSONObject(sb.toString());

                        // A domain counts as working when the parsed object has a non-empty
                        // "versao" value; a missing key throws and is handled like a failure.
                        if (!InformacoesServidor.get("versao").toString().isEmpty()) {
                            if (numDominio == 0) {
                                URL_0 = 1;
                                return context.getString(R.string.UrlPrincipal_0);
                            } else if (numDominio == 1) {
                                URL_1 = 1;
                                return context.getString(R.string.UrlPrincipal_1);
                            } else if (numDominio == 2) {
                                URL_2 = 1;
                                return context.getString(R.string.UrlPrincipal_2);
                            } else {
                                URL_0 = 1;
                                return context.getString(R.string.UrlPrincipal_0);
                            }
                        } else {
                            // On the third pass with no usable reply, domain 0 is marked and
                            // returned so the caller always gets a domain.
                            if (i == 2) {
                                URL_0 = 1;
                                return context.getString(R.string.UrlPrincipal_0);
                            }
                        }
                    } else {
                        if (i == 2) {
                            URL_0 = 1;
                            return context.getString(R.string.UrlPrincipal_0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure on the last pass ends with the same fallback to domain 0 as a bad
                    // reply.
                    if (i == 2) {
                        URL_0 = 1;
                        return context.getString(R.string.UrlPrincipal_0);
                    }
                } finally {
                    // Disconnects each probe whether it worked or not; the reader close is wrapped
                    // so an error there cannot escape the loop.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        buffRead.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // Reached only if the loop ends without returning; marks and returns domain 0 like the
            // other fallbacks.
            URL_0 = 1;
            return context.getString(R.string.UrlPrincipal_0);
        }
    }

    /**
     * Only ITEM rows get listeners, the image and the title; every listener captures this bind's
     * movie and position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ListaContinueCanais movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Asks MeuPlayerPadrao once per bind, and all listeners of this row reuse that
                // array, so a change of player only shows after the row is bound again.
                final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(context);
                ((MovieVH) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 equal to "0" opens the built-in PlayerCanal with the entry id
                        // and watch type "C"; otherwise index 1 decides between offering an
                        // install and launching the app named by index 2.
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                            intent.putExtra("idCanal", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "C");
                            context.startActivity(intent);
                        } else {
                            // Index 1 equal to "0" shows a dialog whose Install button hands index
                            // 2 to InstalarApp.
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.Atencao));
                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                // Non-cancelable, so the dialog only closes through its button.
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                // Passes the same id and type "C" to the external player given by
                                // index 2.
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
                            }
                        }
                    }
                });
                ((MovieVH) holder).iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the title does exactly what a tap on the image does.
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                            intent.putExtra("idCanal", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "C");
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
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
                            }
                        }
                    }
                });

                ((MovieVH) holder).thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The popup is anchored to the image and shown before items are removed;
                        // removeItem still updates the open menu.
                        PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                        popupMenu.show();
                        final Espelhamento espelhamento = new Espelhamento();
                        // Asks Espelhamento for its state on each long press, unlike the player
                        // state, which is read once per bind.
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);
                        // The mirror entry is dropped when index 0 is "1" or index 1 is "0", so it
                        // only appears when index 0 is not "1" and index 1 is not "0".
                        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
                            popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                        }
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Returning true marks the click as handled; the mirror case
                                // breaks out and reaches the final return false.
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                            intent.putExtra("idCanal", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "C");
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
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
                                            }
                                        }
                                        return true;
                                    // Index 0 equal to "1" shows an info dialog; independently,
                                    // index 2 decides between an install dialog for the app in
                                    // index 3 and mirroring the entry with type "C".
                                    case R.id.EspelharAssistidos: {
                                        if (returnEspelhamento[0].equals("1")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok", null);
                                            builder.setCancelable(false);
                                            builder.show();
                                        }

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
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(),"C");
                                        }

                                    }
                                    break;
                                    case R.id.DeletarAssistidos:
                                        // Removes the local row first, with the id bound as an
                                        // argument instead of joined into the SQL text.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        // The server delete runs in the background and its result
                                        // is not read here, so the row disappears locally even if
                                        // the server call fails.
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        // Uses the position captured at bind time, then notifies
                                        // both the single removal and a full refresh so later rows
                                        // are rebound with their new positions.
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                }

                                return false;
                            }
                        });

                        return true;
                    }

                });

                ((MovieVH) holder).iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the title opens the same menu, anchored to the image.
                        PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                        popupMenu.show();
                        // The mirror entry is always removed here, so this menu only offers watch
                        // and delete.
                        popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                            intent.putExtra("idCanal", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "C");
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
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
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
                                }

                                return false;
                            }
                        });
                        return true;
                    }

                });
                // Remote-control handling is attached only in TV mode; the card is the view that
                // takes focus.
                if (VerModoTV == 1) {
                    ((MovieVH) holder).iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only the key-down of center or Enter plays, so one press does not
                            // start playback twice on key-up.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                                if (returnPlayerPadrao[0].equals("0")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                    intent.putExtra("idCanal", movie.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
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
                                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
                                    }
                                }
                            } else if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_PAGE_UP) || (keyCode == KeyEvent.KEYCODE_PAGE_DOWN))) {

                                // Volume and page keys act as the menu key on remotes and open the
                                // watch or delete menu without the mirror entry.
                                PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                                popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                                popupMenu.show();
                                popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.AssistirAssistidos:
                                                if (returnPlayerPadrao[0].equals("0")) {
                                                    Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                                    intent.putExtra("idCanal", movie.getid_xtream());
                                                    intent.putExtra("TipoAssistir", "C");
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
                                                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "C");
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
                                        }

                                        return false;
                                    }
                                });

                            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                                // Up and down cancel any fling and scroll to the current position,
                                // stopping leftover momentum so focus moves without the scroll
                                // view racing ahead; this runs on both key-down and key-up.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }
                            // Returns false in every case so the system still moves focus and
                            // handles the key normally.
                            return false;
                        }
                    });
                }


                // Loads the entry image center-cropped at high priority, showing the
                // button_selectorcolor color while loading and when loading fails.
                Glide
                        .with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(((MovieVH) holder).thumbnail);

                ((MovieVH) holder).iDNomeCategoriaExibir.setText(movie.getTitle());

                // Focus styling is only needed in TV mode, where rows are selected by focus rather
                // than touch.
                if (VerModoTV == 1) {
                    ((MovieVH) holder).iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Focus adds a white overlay filter to the image, shows the border
                            // view and darkens the title; losing focus undoes all three so a row
                            // never keeps the highlight.
                            if (hasFocus) {
                                ((MovieVH) holder).thumbnail.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.OVERLAY);
                                ((MovieVH) holder).thumbnail.invalidate();
                                ((MovieVH) holder).ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from Jelly Bean on; older versions need
                                // setBackgroundDrawable.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    ((MovieVH) holder).iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    ((MovieVH) holder).iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                ((MovieVH) holder).thumbnail.getDrawable().clearColorFilter();
                                ((MovieVH) holder).thumbnail.invalidate();
                                ((MovieVH) holder).ViewBorda.setVisibility(View.GONE);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    ((MovieVH) holder).iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    ((MovieVH) holder).iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }

                        // Builds a new solid-color drawable on each focus change, black for the
                        // focused title.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable draw = new GradientDrawable();
                            draw.setColor(context.getResources().getColor(R.color.black));
                            return draw;
                        }

                        // Same as above with background_color, used when focus leaves the row.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable draw = new GradientDrawable();
                            draw.setColor(context.getResources().getColor(R.color.background_color));
                            return draw;
                        }

                    });
                }
                break;

            // The progress row has nothing to bind.
            case LOADING:
                //                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Guards against a null list that setMovies can install.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set. Example:
        // five elements with the flag set give LOADING for position 4 and ITEM for 0 to 3.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends at the end and announces only that one insertion.
     */
    public void add(ListaContinueCanais r) {
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds entries one at a time, so each gets its own insertion notice.
     */
    public void addAll(List<ListaContinueCanais> moveResults) {
        for (ListaContinueCanais result : moveResults) {
            add(result);
        }
    }

    /**
     * Finds the entry with indexOf, which compares by equals; an entry not in the list is ignored.
     */
    public void remove(ListaContinueCanais r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first so the last entry no longer counts as a footer, then removes
     * from the front until empty, one notice per entry.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * True for both an empty list and a null list.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the add so the new last row is already typed LOADING when the
     * RecyclerView asks for its view type.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueCanais());
    }

    /**
     * Assumes a footer was added, since it always removes the last element; with an empty list
     * getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinueCanais result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Direct index access; positions outside the list throw.
     */
    public ListaContinueCanais getItem(int position) {
        return movies.get(position);
    }


    /**
     * Caches the row's views once so binding does not search the layout again.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);

        }
    }

    /**
     * Progress row holder; it keeps no view references because nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }

    /**
     * Sends the server delete for one entry id. It yields 1 on HTTP 200, 0 on any exception, and
     * null after ten replies with other status codes.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... voids) {
            // The first argument must be a String because it is cast, and execute passes the
            // entry's id_xtream.
            String vod = (String) voids[0];
            // Reads the user from the first row of dados; that table must hold a row, or reading
            // the column fails.
            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados", null);
            cursor.moveToFirst();

            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            // Up to ten attempts, but only a non-200 reply leads to another try, because an
            // exception returns right away.
            for (int i = 0; i < 10; ++i) {
                HttpURLConnection conn = null;
                try {
                    // The domain is resolved on each try, but after the first successful probe
                    // RetornarDominio returns its cached flag without network use.
                    String BASE_URL = context.getString(R.string.DominioServidor) + RetornarDominio() + "/APP_DeletarAssistidos.php";
                    URL url = new URL(BASE_URL);

                    // The form body holds two fields, usuario and vod.
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", vod);

                    Log.e("params", postDataParams.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body must be written and the stream closed before getResponseCode, which
                    // sends the request and reads the status.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int response_code = conn.getResponseCode();

                    // Check if successful connection made
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        // Success ends the retry loop; any other status falls to the finally block
                        // and the next try.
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

            // Reached only when all ten tries got a non-200 status.
            return null;
        }

        /**
         * Turns each JSON key and value into URL-encoded key=value pairs joined by &, in the order
         * the keys iterator gives them. Example: usuario "u1" and vod "12" give
         * "usuario=u1&vod=12" or the same pairs in reverse order.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // Puts & between pairs but not before the first.
                if (first)
                    first = false;
                else
                    result.append("&");

                // Encodes keys and values as UTF-8 form data, so spaces become "+" and reserved
                // characters become percent escapes.
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }
    }
}
