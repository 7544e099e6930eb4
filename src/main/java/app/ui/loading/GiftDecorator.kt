package app.ui.loading

/** The texts of a prompt to send a gift: [IDecorator], under the name its callers use. */
typealias GiftDecorator = IDecorator
