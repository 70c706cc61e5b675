package com.pelleto.app.data.local;

import androidx.room.m_2;
import androidx.room.s_2;

public final class SpecimenDeleteAllStatement extends s_2 {

 public SpecimenDeleteAllStatement(m_2 database) {
  super(database);
 }

 @Override
 public final String c() {
  // No WHERE clause, so this removes every row in specimens.
  return "DELETE FROM specimens";
 }
}
