package ru.pelraro.data.cmd.server

import ru.pelraro.data.entities.AdvertisingParameters
import ru.pelraro.data.entities.BannersContent

/**
 * The advertising the server gave: the account's advertising parameters and the banners of each place.
 */
class AdsResponse(val parameters: AdvertisingParameters?, val banners: List<BannersContent>)
