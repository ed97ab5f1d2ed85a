/*
 * Click handler that turns the fragment's chat message into a file record through the transfer
 * DAO, then asks the DocListRepository to create it, on an IO coroutine in the fragment's
 * lifecycle scope.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateFileClickListener(private val fragment: DocsCenterPortalBaseFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.chatPostMessage ?: return
        fragment.context ?: return
        if (fragment.repository is DocListRepository) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val repository = fragment.repository as DocListRepository
                // The message is read inside the coroutine, so it is converted as it stands when
                // the coroutine runs, not as it stood at the click.
                val file = fragment.daoManager.docTransferDao().convertFromMessage(
                    fragment.docCommonReq, fragment.chatPostMessage!!
                )
                repository.createNewFile(
                    fragment.activity,
                    file,
                    true,
                )
            }
        }
    }
}
