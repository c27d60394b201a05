package com.quavilin.zhitouzi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavilin.zhitouzi.dao.HistoryDao;
import com.quavilin.zhitouzi.dao.SqlHelper;
import com.quavilin.zhitouzi.dice.DiceContainer;

public class MainActivity extends AppCompatActivity {

    private DiceContainer diceContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HistoryDao.setSqlHelper(new SqlHelper(this));

        setContentView(R.layout.activity_main);

        diceContainer = (DiceContainer) findViewById(R.id.diceContainer);
        View startButton = findViewById(R.id.startButton);
        diceContainer.setStartButton(startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diceContainer.startPlay();
            }
        });
    }

}
