/*
 * Declares the Room queries for TokenInDb rows: batch insert, reads by chain id or token key,
 * deletes by key, by chain or of all rows, and update.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.fenmenix.db.room.model.TokenInDb;

import java.util.List;

@Dao
public interface TokenInDbDao {
  /**
   * With no onConflict given, Room's default ABORT applies, so a key that already exists makes the
   * insert throw instead of replacing.
   */
  @Insert
  void insert(TokenInDb... tokenInDb);


  @Query("SELECT * FROM TokenInDb WHERE blockChainId=:blockChainId")
  List<TokenInDb> getTokens(int blockChainId);

  @Query("SELECT * FROM TokenInDb")
  List<TokenInDb> findAll();

  @Query("SELECT * FROM TokenInDb WHERE tokenKey=:tokenKey")
  TokenInDb findByTokenKey(String tokenKey);


  @Query("DELETE FROM TokenInDb WHERE tokenKey=:tokenKey")
  void deleteByTokenKey(String tokenKey);

  @Query("DELETE FROM TokenInDb WHERE blockChainId=:networkId")
  void deleteByChainId(int networkId);

  @Query("DELETE FROM TokenInDb")
  void deleteAll();

  @Update
  void update(TokenInDb tokenInDb);
}
