/*
 * Checks that VideosPresenter, fed by a FetchProductUsecase over the Retrofit repository, reports
 * a failed fetch to its view for program ids 1 and 99. For each id the view must get exactly
 * loading, then error, then any. Afterwards the default Realm must hold no Video and no Pose rows.
 */
package com.quadebex.presenter;

import com.quadebex.Backend;
import com.quadebex.models.realm.Pose;
import com.quadebex.models.realm.Video;
import com.quadebex.network.repositorys.RetrofitRestRepository;
import com.quadebex.network.usecases.FetchProductUsecase;
import com.quadebex.view.VideosView;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VideosPresenterTest {

    @After
    public void stopBackend() throws Exception {
        // JUnit runs this after every test, including failing ones, so a running backend never
        // carries into the next test.
        Backend.stop();
    }

    /** Exercises of a program that is not stored: the transaction throws and stores nothing. */
    @Test
    public void exercisesOfAnUnstoredOrUnknownProgramShowAnErrorAndStoreNothing() throws Exception {
        Backend.start();
        // Id 1 exists on the server but is not stored in Realm, and id 99 is unknown; both must
        // produce the same callback sequence.
        for (int id : new int[]{1, 99}) {
            // A new list per id keeps each iteration's sequence separate, so the equality check
            // sees only that id's calls.
            List<String> calls = new ArrayList<>();
            new VideosPresenter(new FetchProductUsecase(id, new RetrofitRestRepository())).attachView(new VideosView() {
                public void showLoading() { calls.add("loading"); }
                public void showContent() { calls.add("content"); }
                public void showError() { calls.add("error"); }
                public void onAny() { calls.add("any"); }
            });
            // onAny is the last callback expected, so once it has arrived the whole sequence can
            // be compared exactly.
            Backend.await(() -> calls.contains("any"));
            assertEquals(Arrays.asList("loading", "error", "any"), calls);
        }
        // These checks run after both ids, so neither failed fetch may have left a Video or Pose
        // row behind.
        assertNull(Realm.getDefaultInstance().where(Video.class).findFirst());
        assertNull(Realm.getDefaultInstance().where(Pose.class).findFirst());
    }
}
