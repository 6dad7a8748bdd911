package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

// Use our own array adapter to turn off default filtering.
class UserProfileArrayAdapter(context: Context, resource: Int) :
    ArrayAdapter<String>(context, resource) {
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Null results and an empty publishResults mean typed text never narrows the list, so
             * every item stays offered.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                // Do nothing
                return null
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Do nothing
            }
        }
    }
}
