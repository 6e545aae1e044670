/*
 * Room generates the implementation. Rows are read per user, or with an empty uuid for signed-out
 * views, and removed one at a time by id.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.garlalia.app.model.dao.ActivityViewLog;

import java.util.List;

/**
 * Room access to the locally stored activity views, kept until they are uploaded.
 */
@Dao
public interface ActivityViewLogDao {

    @Insert
    void insert(ActivityViewLog log);

    @Query("SELECT * FROM ActivityViewLog WHERE user_uuid = :uuid")
    List<ActivityViewLog> findByUser(String uuid);

    /**
     * Views logged while signed out, which BaseActivity stores with an empty uuid.
     */
    @Query("SELECT * FROM ActivityViewLog WHERE user_uuid = ''")
    List<ActivityViewLog> findAnonymous();

    /**
     * Deleting an id that is not present changes nothing.
     */
    @Query("DELETE FROM ActivityViewLog WHERE id = :id")
    void delete(int id);
}
