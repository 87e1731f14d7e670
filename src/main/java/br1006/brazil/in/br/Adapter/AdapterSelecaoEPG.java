/*
 * Shows program guide entries as rows of start time and title. Tapping either text opens the
 * InfoEPG activity with the entry's id in the "idEPG" extra, while a long press toasts that text
 * instead. The list passed to the constructor is kept by reference, and getItemCount reads its
 * size on each call.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.InfoEPG;
import br1006.brazil.in.br.Listas.ListaSelecaoEPG;
import br1006.brazil.in.br.R;

import java.util.List;

public class AdapterSelecaoEPG extends RecyclerView.Adapter<AdapterSelecaoEPG.MyViewHolder> {

    /**
     * Never modified here; rows reflect whatever the caller puts in this list.
     */
    private List<ListaSelecaoEPG> movieList;
    private FragmentActivity fragmentActivity;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView IDTempoEPG, IDTituloEPG;

        public MyViewHolder(View view) {
            super(view);
            IDTempoEPG = (TextView) view.findViewById(R.id.IDTempoEPG);
            IDTituloEPG = (TextView) view.findViewById(R.id.IDTituloEPG);

        }
    }

    public AdapterSelecaoEPG(Context context, FragmentActivity fragmentActivity, List<ListaSelecaoEPG> moviesList) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.movieList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.epg_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Listeners are replaced on every bind, so a recycled holder opens the entry it shows now.
        final ListaSelecaoEPG movie = movieList.get(position);

        holder.IDTempoEPG.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View view) {
            Intent intent = new Intent(context,InfoEPG.class);
            intent.putExtra("idEPG",movie.getIDEpg());
            // The activity is started from the host activity, and context only builds the Intent.
            fragmentActivity.startActivity(intent);
        }
        });

        // The title opens the same screen with the same id as the time.
        holder.IDTituloEPG.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View view) {
            Intent intent = new Intent(context,InfoEPG.class);
            intent.putExtra("idEPG",movie.getIDEpg());
            fragmentActivity.startActivity(intent);
        }
        });


        // The time field's long press toasts the start time. Returning true consumes the long
        // press, so no click follows on release.
        holder.IDTempoEPG.setOnLongClickListener(new View.OnLongClickListener() { @Override
                                                public boolean onLongClick(View v) {
            Toast.makeText(context,  movie.getDataInicial(), Toast.LENGTH_LONG ).show();
            return true;
        }
        });

        // Long pressing the title toasts the full title and, like the time, consumes the press.
        holder.IDTituloEPG.setOnLongClickListener(new View.OnLongClickListener() { @Override
                                                public boolean onLongClick(View v) {
            Toast.makeText(context,  movie.getTitulo(), Toast.LENGTH_LONG ).show();
            return true;
        }
        });

        // Text is set from the same entry the listeners capture.
        holder.IDTempoEPG.setText(movie.getDataInicial());
        holder.IDTituloEPG.setText(movie.getTitulo());
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

}
