/*
 * Clearing answers once with a Result instead of failing the stream.
 */
package client.shop.sdk.main.data.service

import io.reactivex.Observable
import sdk.retail.client.core.domain.common.Result

/** The history of viewed products, which the shopper can clear. */
interface RecentHistoryRepository {
    fun clear(): Observable<Result<Unit>>
}
