/*
 * Drives a RecyclerView list of "continue watching" entries, each shown as a card with a thumbnail
 * and a title, plus play, mirror and delete actions. onCreateViewHolder picks either a card row or
 * a progress row by view type. onBindViewHolder loads the image with Glide, sets the title and
 * wires the click, long-press, key and focus listeners. Those listeners open PlayerVod in the app
 * or hand off to an external player through MeuPlayerPadrao. Deleting an entry removes it from the
 * local assistidos_vod table and from the in-memory list, then posts the removal to a server in
 * the DeletarAssistido background task, which gets its host from RetornarDominio. The pagination
 * helpers keep the backing list and the loading-footer flag in step.
 */
package br1006.brazil.in.br.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import br1006.brazil.in.br.Listas.ListaContinue;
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

public class AdapterContinueAssistindo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row. The pagination helpers, the delete actions and getItemViewType
     * all read or change this same object, so positions here are adapter positions.
     */
    private List<ListaContinue> movies;
    private Context context;
    /**
     * View type codes. getItemViewType returns only these two values, and onCreateViewHolder
     * switches on them.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When true, the last element of movies is a placeholder that is drawn with the progress
     * layout instead of a card.
     */
    private boolean isLoadingAdded = false;
    /**
     * Host cache flags shared by every call to RetornarDominio. They start at 0 and only
     * RetornarDominio sets one of them to 1. Once a flag is set, later calls return that host
     * without any network probe for the rest of the adapter's life.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;
    /**
     * Used only by the TV-mode key listener to handle D-pad up and down presses.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Shared database. The delete actions write to assistidos_vod through it, and DeletarAssistido
     * reads the user name from the dados table through it.
     */
    private SQLiteDatabase conexao;
    /**
     * A value of 1 turns on the remote-control key listener and the focus highlight on each card.
     * Any other value leaves cards touch-only.
     */
    private int VerModoTV;
    private FragmentActivity fragmentActivity;

    /**
     * Starts with an empty list. Rows appear only after add, addAll or setMovies is called.
     */
    public AdapterContinueAssistindo(Context context,FragmentActivity fragmentActivity,NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list object, so changes made through it alter the rows without any
     * notify call.
     */
    public List<ListaContinue> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh itself.
     */
    public void setMovies(List<ListaContinue> movies) {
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
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }
    /**
     * Returns the first of three configured hosts that answers the version check, and caches the
     * answer in the URL_ flags. It does blocking network I/O, so it must run off the main thread;
     * here it is called only from DeletarAssistido.doInBackground. Example: host 0 times out and
     * host 1 answers 200 with a non-empty "versao". URL_1 becomes 1 and host 1 is returned, and
     * every later call returns host 1 immediately.
     */
    private String RetornarDominio() {
        // Fast path: a host already confirmed, or already chosen as the fallback, by an earlier
        // call is reused without a request.
        if (URL_0==1){
            return context.getString(R.string.UrlPrincipal_0);
        }else if (URL_1==1){
            return context.getString(R.string.UrlPrincipal_1);
        }else if (URL_2==1){
            return context.getString(R.string.UrlPrincipal_2);
        }

        // These probe markers are local to one call. Each uncached call therefore tries the hosts
        // in the order 0, 1, 2, one host per loop pass.
        int Verificado0 = 0;
        int Verificado1 = 0;
        int Verificado2 = 0;
        BufferedReader bf = null;
        HttpURLConnection conn = null;

        for (int i=0;i<3;i++){
        try {
            String dominio = null;
            int indice = 0;

            if (Verificado0 == 0) {
                dominio = context.getString(R.string.UrlPrincipal_0);
                Verificado0 = 1;
                indice = 0;
            } else if (Verificado1 == 0) {
                dominio = context.getString(R.string.UrlPrincipal_1);
                Verificado1 = 1;
                indice = 1;
            } else if (Verificado2 == 0) {
                dominio = context.getString(R.string.UrlPrincipal_2);
                Verificado2 = 1;
                indice = 2;
            } else {
                dominio = context.getString(R.string.UrlPrincipal_0);
                Verificado0 = 1;
                indice = 0;
            }
            // The request URL is the DominioServidor prefix, then the host, then the version
            // script path.
            String link = context.getString(R.string.DominioServidor)+dominio+"/versao.php";
            URL url = new URL(link);

            conn = (HttpURLConnection) url.openConnection();
            // Read timeout of 150 s and connect timeout of 15 s. One dead host can stall this call
            // for up to those limits before the next host is tried.
            conn.setReadTimeout(1000 * 150);
            conn.setConnectTimeout(1000 * 15);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Send request
            int response_code = conn.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                // Read data sent from server (only the first line is used)
                bf = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer("");
                // Only the first response line is kept. Any later lines are ignored.
                String line = bf.readLine();
                if (line != null) {
                    buffer.append(line);
                }
                bf.close();

                // A closing brace is appended before parsing, so only a first line that is a JSON
                // object missing its final brace parses. Any other text throws, and the catch
                // moves on to the next host.
                buffer.append("}");
                JSONObject jsonOBJ = new JSONObject(buffer.toString());
                // get throws if the "versao" key is absent. That also counts as a failed host.
                String versao = jsonOBJ.get("versao").toString();
                // An empty version string leaves every flag unset, so the loop goes on to the next
                // host.
                if (!versao.isEmpty()){
                    // indice records which host this pass probed, so the matching cache flag and
                    // host string are chosen.
                    if(indice==0){
                        URL_0=1;
                        return context.getString(R.string.UrlPrincipal_0);
                    }else if(indice==1){
                        URL_1=1;
                        return context.getString(R.string.UrlPrincipal_1);
                    }else if (indice==2){
                        URL_2=1;
                        return context.getString(R.string.UrlPrincipal_2);
                    }else{
                        URL_0=1;
                        return context.getString(R.string.UrlPrincipal_0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released on every pass, whether the probe succeeded, failed or
            // returned.
            if (conn != null) {
                conn.disconnect();
            }
            // Closing the reader can itself fail, for example on a pass where no reader was
            // opened. The inner catch keeps that from escaping the loop.
            try {
                bf.close();
            } catch (Exception esy) {
                esy.printStackTrace();
            }
        }
        }
        // Fallback after three failed probes: host 0 is cached as if it had answered, so later
        // calls skip probing entirely.
        URL_0=1;
        return context.getString(R.string.UrlPrincipal_0);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaContinue movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                // The player check runs once per bind and its array is shared by every listener
                // below. If index 0 is "0", the in-app PlayerVod is used. Otherwise, if index 1 is
                // "0", the user is asked to install the app named at index 2. In any other case,
                // playback goes to the external player at index 2.
                final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(context);

                // A tap on the thumbnail starts playback of this entry.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (returnPlayerPadrao[0].equals("0")){
                            Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                            // PlayerVod receives the entry id as IdVod and the fixed type "F" as
                            // TipoAssistir. The external player call gets the same id and "F".
                            Player.putExtra("IdVod", movie.getid_xtream());
                            Player.putExtra("TipoAssistir", "F");
                            context.startActivity(Player);
                        }else{
                            if (returnPlayerPadrao[1].equals("0")) {
                                // The install prompt cannot be dismissed by Back or by an outside
                                // tap, and Instalar is its only button.
                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.Atencao));
                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                            }
                        }

                    }
                });

                // A tap on the title does exactly the same as a tap on the thumbnail.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (returnPlayerPadrao[0].equals("0")){
                            Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                            Player.putExtra("IdVod", movie.getid_xtream());
                            Player.putExtra("TipoAssistir", "F");
                            context.startActivity(Player);
                        }else{
                            if (returnPlayerPadrao[1].equals("0")) {
                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.Atencao));
                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                            }
                        }

                    }
                });

                // A long press on the thumbnail opens the options menu anchored to the thumbnail.
                // Mirroring availability is checked again on every long press.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context,movieVH.thumbnail);

                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod,popupMenu.getMenu());
                        popupMenu.show();

                        final Espelhamento espelhamento = new Espelhamento();
                        // Espelhar's array decides the mirror item. If index 0 is "1", a notice is
                        // shown. If index 2 is "0", the user is asked to install the app named at
                        // index 3. Otherwise the stream is mirrored through index 3.
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);

                        // The mirror option is hidden when index 0 is "1" or index 1 is "0", so it
                        // can only be picked when both checks allow it.
                        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){
                            popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                        }

                        // Each menu choice mirrors one of the card actions. Play and delete return
                        // true, and mirror falls through to the final false.
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // Same play decision as a tap, driven by the array captured at
                                    // bind time.
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")){
                                            Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                                            Player.putExtra("IdVod", movie.getid_xtream());
                                            Player.putExtra("TipoAssistir", "F");
                                            context.startActivity(Player);
                                        }else{
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                                builder.setTitle(context.getString(R.string.Atencao));
                                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                                            }
                                        }
                                        return true;
                                    case R.id.EspelharAssistidos:
                                        // This notice does not stop the steps below, so the
                                        // install prompt or the mirroring still follows it.
                                        if (returnEspelhamento[0].equals("1")) {
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok", null);
                                            builder.setCancelable(false);
                                            builder.show();
                                        }
                                        if (returnEspelhamento[2].equals("0")) {
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    espelhamento.InstalarApp(returnEspelhamento[3],context);
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();
                                        } else {
                                            // Mirroring passes the entry id and type "F", the same
                                            // values used for playback.
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(),"F");
                                        }
                                        break;
                                    // The local database row goes first, then the server request
                                    // starts in the background. Its result is never read, so a
                                    // failed server delete still removes the row here.
                                    case R.id.DeletarAssistidos:
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        new DeletarAssistido().execute(movie.getid_xtream());

                                        // The row is dropped at its bind-time position. The full
                                        // refresh that follows rebinds every row, so the other
                                        // rows' listeners pick up their new positions.
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                }
                                return false;
                            }
                        });

                        // Returning true consumes the long press so the click does not also run.
                        return true;
                    }
                });
                // A long press on the title opens the same menu, always without the mirror option,
                // anchored to the thumbnail.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context,movieVH.thumbnail);

                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod,popupMenu.getMenu());
                        // The item is removed before the menu is shown, so the mirror case never
                        // fires from this menu.
                        popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")){
                                            Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                                            Player.putExtra("IdVod", movie.getid_xtream());
                                            Player.putExtra("TipoAssistir", "F");
                                            context.startActivity(Player);
                                        }else{
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                                builder.setTitle(context.getString(R.string.Atencao));
                                                builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                                            }
                                        }
                                        return true;
                                    // The delete steps run in the same order as in the thumbnail
                                    // menu: database row, background server call, list removal,
                                    // then a full refresh.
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
                // Remote-control handling is attached only in TV mode. Center or Enter plays,
                // D-pad up or down stops any fling, and the volume or page keys open the options
                // menu.
                if (VerModoTV==1){
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only the key-down event triggers playback, so one press does not
                            // start the player twice on down and up.
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (returnPlayerPadrao[0].equals("0")){
                                    Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                                    Player.putExtra("IdVod", movie.getid_xtream());
                                    Player.putExtra("TipoAssistir", "F");
                                    context.startActivity(Player);
                                }else{
                                    if (returnPlayerPadrao[1].equals("0")) {
                                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.Atencao));
                                        builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                            }
                                        });
                                        builder.setCancelable(false);
                                        builder.show();
                                    } else {
                                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                                    }
                                }

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                PopupMenu popupMenu = new PopupMenu(context,movieVH.thumbnail);

                                popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod,popupMenu.getMenu());
                                popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                                popupMenu.show();
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.AssistirAssistidos:
                                                if (returnPlayerPadrao[0].equals("0")){
                                                    Intent Player = new Intent(fragmentActivity, PlayerVod.class);
                                                    Player.putExtra("IdVod", movie.getid_xtream());
                                                    Player.putExtra("TipoAssistir", "F");
                                                    context.startActivity(Player);
                                                }else{
                                                    if (returnPlayerPadrao[1].equals("0")) {
                                                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                                        builder.setTitle(context.getString(R.string.Atencao));
                                                        builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                        builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],context);
                                                            }
                                                        });
                                                        builder.setCancelable(false);
                                                        builder.show();
                                                    } else {
                                                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],context,movie.getid_xtream(),"F");
                                                    }
                                                }
                                                return true;
                                            // The delete path is the same as in the touch menus.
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
                            }

                            // The event is never consumed, even when handled above, so the system
                            // still applies its default focus movement and key handling.
                            return false;
                        }
                    });
                }
                // Loads the entry image, center-cropped, at high priority. The same color resource
                // is shown while loading and when loading fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into((movieVH).thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
                // In TV mode the focused card is highlighted. It gets a white overlay filter on
                // the thumbnail, a visible border view and a black title background, and losing
                // focus reverses all three.
                if (VerModoTV==1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Builds a new solid-color drawable on each call, so no background object
                        // is shared between cards.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd2 = new GradientDrawable();
                            gd2.setColor(context.getResources().getColor(R.color.black));
                            return gd2;
                        }
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd2 = new GradientDrawable();
                            gd2.setColor(context.getResources().getColor(R.color.background_color));
                            return gd2;
                        }

                        @Override
                        public void onFocusChange(View view, boolean focused) {
                            if (focused) {
                                // The filter goes on the current drawable, which is either the
                                // Glide placeholder or the loaded image. invalidate makes the card
                                // redraw with it.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                // setBackground exists only from API 16 (Jelly Bean). Older
                                // devices use the older setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                //Lost focus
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
            // Progress rows have no data to bind.
            case LOADING:

                break;
        }
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers - Pagination
   _________________________________________________________________________________________________
    */
    public void add(ListaContinue lc) {
        // Appends the entry and notifies an insert at the new last index. Example: with 3 entries,
        // the new one lands at index 3.
        movies.add(lc);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds the entries one at a time, so the RecyclerView gets one insert notification per
     * element.
     */
    public void addAll(List<ListaContinue> lstNoticias) {
        for (ListaContinue lc : lstNoticias) {
            add(lc);
        }
    }

    /**
     * indexOf compares with equals and removes only the first match. An entry not in the list
     * changes nothing.
     */
    public void remove(ListaContinue lc) {
        int position = movies.indexOf(lc);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes index 0 until the count is zero, sending one
     * removal notification per element.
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
     * The flag is set before the placeholder is added. When the insert is bound, the new last
     * position already reports LOADING and gets the progress layout.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinue());
    }

    /**
     * Clears the flag and drops the last element, which is expected to be the placeholder added by
     * addLoadingFooter. The null check only skips null entries.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        ListaContinue news = getItem(position);

        if (news != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Valid positions run from 0 to size minus 1, the same indices as the backing list.
     */
    public ListaContinue getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds a card's views, looked up once per inflated card. onBindViewHolder and the listeners
     * use them directly.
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
     * The progress row needs no view references.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
    /**
     * Background request that removes one entry on the server. The input is the entry id. The
     * result is 1 on HTTP 200, 0 as soon as any exception occurs, and null when all ten attempts
     * got a non-200 reply.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {
        /**
         * Encodes every key and value as application/x-www-form-urlencoded text. Example: usuario
         * "a b" and vod "7" give "usuario=a+b&vod=7". The pair order follows params.keys().
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // The first flag puts an ampersand only between pairs, never before the first one.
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

        @Override
        public Integer doInBackground(Object... params) {
            // The id passed to execute must be a String, or this cast throws before any request is
            // made.
            String vod = (String) params[0];

            // The user name comes from the first row of the dados table. getColumnIndexOrThrow
            // throws if that column is missing.
            Cursor cursor =conexao.rawQuery("SELECT usuario FROM dados", null);
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            // Only non-200 replies lead to another attempt, up to ten. RetornarDominio is called
            // each time, but it returns the cached host after its first call.
            for (int i = 0; i < 10; i++) {
                HttpURLConnection conn = null;
                try {
                    URL url = null;
                    String link = context.getString(R.string.DominioServidor)+RetornarDominio()+"/APP_DeletarAssistidos.php";
                    url = new URL(link);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("usuario", usuario);
                    jsonObject.put("vod", vod);

                    Log.e("params", jsonObject.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(1000 * 150);
                    conn.setConnectTimeout(1000 * 15);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The form body must be fully written and the streams closed before
                    // getResponseCode, which completes the request and reads the status.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonObject));

                    writer.flush();
                    writer.close();
                    os.close();
                    // Send request
                    int response_code = conn.getResponseCode();
                    if (response_code == HttpURLConnection.HTTP_OK) {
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
            // Reached only after ten non-200 replies with no exception.
            return null;
        }
    }

}
