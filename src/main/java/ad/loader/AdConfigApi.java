/*
 * Retrofit interface that POSTs a form-encoded request to an absolute URL supplied by the caller
 * and returns the placement list inside a status envelope.
 */
package ad.loader;

import com.dravovio.ad.mediator.entity.PlacementListEntity;
import com.dravovio.bs.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AdConfigApi {
    @FormUrlEncoded
    @POST
    Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@Url String url, @FieldMap Map<String, String> params);
}
