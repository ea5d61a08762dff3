/*
 * Opens the outage in its own ticket activity when the open button is tapped. It passes the outage
 * id and the raw outage type, plus the relation and the parent ticket's id and type, all read from
 * the owning load listener's fragment.
 */
package app.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageOpenClickListener implements View.OnClickListener {
				public final OutageLoadListener listener;

				public OutageOpenClickListener(OutageLoadListener outageLoadListener) {
					this.listener = outageLoadListener;
				}

				@Override
				public void onClick(View v) {
					final Bundle args = new Bundle();
					args.putString("extraId", OutageProfileFragment.getOutageId(listener.fragment));
					args.putString("extraType", TicketType.OUTAGE.getRaw());
					// The cast to Parcelable selects the Parcelable overload of putExtra. A
					// relation of another type would throw ClassCastException here.
					final Intent intent = TicketType.OUTAGE.generateActivityIntent().putExtras(args).
							putExtra("relation extra", (Parcelable) OutageProfileFragment.getRelation(listener.fragment)).
							putExtra("parent ticket id extra", OutageProfileFragment.getParentTicketId(listener.fragment)).
							putExtra("parent ticket type extra", OutageProfileFragment.getParentTicketType(listener.fragment));
					listener.fragment.startActivity(intent);
				}
			}
