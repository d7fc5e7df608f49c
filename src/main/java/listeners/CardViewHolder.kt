package listeners

/**
 * The binder slot holder BinderActivity names `listeners.CardViewHolder` is the first commit's
 * app.ui.listeners.CardViewHolder6: SlotListAdapter builds it and BinderActivity.bindCardSlot binds it.
 */
typealias CardViewHolder = app.ui.listeners.CardViewHolder6
