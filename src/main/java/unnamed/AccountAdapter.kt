/*
 * Shows accounts in a RecyclerView with two row kinds: a user row with picture and full name, and
 * an "add account" row. getItemViewType picks the kind for each entry, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it and sends clicks to the AccountCallback. Each
 * holder subscribes to RxBus when it is created and dims and disables its row on an
 * EnabledStateEvent. Those subscriptions are kept in the adapter's shared CompositeDisposable
 * until the adapter is detached.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvenor.follower.R
import com.velvenor.follower.model.User
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AccountAdapter(
    private val listAccount: List<User>,
    private val callBackAccountAdapter: AccountCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The rows' bus subscriptions, ended when the list lets the adapter go.
    private val disposables = CompositeDisposable()

    /**
     * clear() disposes every subscription it holds but, unlike dispose(), leaves the composite
     * usable, so holders created after a later reattach can still add theirs.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.clear()
    }

    // an entry without a username stands for the "add account" item
    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder tells these values apart only by checking for 0, so any other value
        // gets the add-account holder.
        return if (listAccount[position].username != null) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(UserViewHolder.LAYOUT_RES, parent, false)
            UserViewHolder(view, disposables)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(AddAccountViewHolder.LAYOUT_RES, parent, false)
            AddAccountViewHolder(view, disposables)
        }
    }

    override fun getItemCount(): Int {
        return listAccount.size
    }

    /**
     * The click listener is set again on every bind and replaces the one from the row's previous
     * position. Each click therefore reports the User now shown, not one bound before the holder
     * was recycled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> {
                val user = listAccount[position]
                holder.bind(user)
                holder.itemView.setOnClickListener {
                    callBackAccountAdapter.onAccountSelected(user)
                }
            }
            is AddAccountViewHolder -> {
                holder.bindAddButton()
                holder.itemView.setOnClickListener {
                    callBackAccountAdapter.onAddAccount()
                }
            }
        }
    }

    /**
     * Holder for an entry that has a username. bind may run many times as the holder is recycled,
     * while the bus subscription is made only once, in init.
     */
    class UserViewHolder(view: View, private val disposables: CompositeDisposable) : RecyclerView.ViewHolder(view), ViewContainer {

        companion object {
            const val LAYOUT_RES = R.layout.b0
        }

        override val containerView: View?
            get() = itemView

        fun bind(user: User) {

            val imgUser = itemView.findViewById<CircleImageView>(R.id.imgUser)
            Glide.with(imgUser.context).load(user.profilePicUrl).into(imgUser)
            itemView.findViewById<TextView>(R.id.txtUserNameUser).text = user.fullName

        }

        init {

            // Each holder subscribes once when created, into the adapter's disposables, so it
            // keeps receiving events after recycling until the list lets the adapter go.
            disposables.add(RxBus.getEvents().subscribe(Consumer { data ->
                if (data is EnabledStateEvent) {
                    // An enabled event dims the row to half opacity and disables it, so touches no
                    // longer reach the click listener. The opposite event restores full opacity
                    // and clicks.
                    if (data.isEnabled()) {
                        itemView.alpha = 0.5f
                        itemView.isEnabled = false
                    } else {
                        itemView.alpha = 1f
                        itemView.isEnabled = true
                    }
                }
            }))

        }
    }

    /**
     * Handles the bus the same way as UserViewHolder, but its row shows only a fixed drawable and
     * reports onAddAccount when clicked.
     */
    class AddAccountViewHolder(view: View, private val disposables: CompositeDisposable) : RecyclerView.ViewHolder(view), ViewContainer {

        companion object {
            const val LAYOUT_RES = R.layout.az
        }

        override val containerView: View?
            get() = itemView

        fun bindAddButton() {

            val imgAddAccount = itemView.findViewById<ImageView>(R.id.imgAddAccount)
            Glide.with(imgAddAccount.context).load(R.drawable.ec).into(imgAddAccount)

        }

        init {

            disposables.add(RxBus.getEvents().subscribe(Consumer { data ->
                if (data is EnabledStateEvent) {
                    if (data.isEnabled()) {
                        itemView.alpha = 0.5f
                        itemView.isEnabled = false
                    } else {
                        itemView.alpha = 1f
                        itemView.isEnabled = true
                    }
                }
            }))

        }
    }
}
