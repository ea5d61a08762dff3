/*
 * Response typed on ResponseObjects of Collision, adding nothing further.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Collision;

public class CollisionResponse extends Response<ResponseObjects<Collision>>
{

}
